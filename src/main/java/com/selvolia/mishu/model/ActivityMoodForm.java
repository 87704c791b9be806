package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * 动态 活动
 */
public class ActivityMoodForm implements Serializable {
	public long 
	 activityId; // 活动id
	public String activityTitle; // 活动标题
	public String activityLogo; // 活动logo
	public String activityAddr; // 活动地址
	public long activityTime; // 活动时间
	public int activityType; //活动类型
	public String shareContent;
	/**
	 * The default of -1 keeps an unset form from reading as in progress, which is 1.
	 */
	public int status = -1;//活动进行中 status: 1
}
