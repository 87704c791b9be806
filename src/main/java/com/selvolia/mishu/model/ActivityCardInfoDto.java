package com.selvolia.mishu.model;

/**
 * 活动卡片信息
 */
public class ActivityCardInfoDto {
	/** 活动icon **/
	public String icon;
	/** 活动name **/
	public String name;
	/** 开始时间 **/
	public long start;
	/** 活动类型 **/
	public int actType;
	/** 活动地址 **/
	public String addr;
}
