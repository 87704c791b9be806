/*
 * Serializable page of results: the total count, an int flag telling whether another page exists,
 * and the rows as MessageDetail, a nested Serializable record of public fields describing one feed
 * entry and its author.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 信息列表 pojo
 * 
 */
public class MessageList implements Serializable{

	private static final long serialVersionUID = 1L;

	public int total;// 信息总数

	public int isHaveNext;// 是否还有下一页

	public List<MessageDetail> datas;

	public static class MessageDetail implements Serializable {

		private static final long serialVersionUID = 1L;
		public int userId;// 动态所属人id
		public int initialFeedId; //根动态id
		public int feedDeleteFlag; //根动态删除状态
		public String feedId;
		public int vipLevel; //会员等级
		public String feedMsg; //动态内容
		public String feedTimeShow; //动态时间显示
		public String userTitle;
		public String icon;// icon
		public String name;// name
		public String rightText;//右边文字
		public String thumbnail; //右边小图

	}

}
