package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 话题相关内部实体
 * 个人发布话题
 */
public class UserPublishTopicParam extends a_2 {
	@c_2 public String topicName;
	@c_2 public String topicDesc;
	@c_2 public String topicImg;
	/**
	 * All three values are kept as given; none is checked, so null or empty text passes through.
	 */
	public UserPublishTopicParam(String topicName, String topicDesc,
			String topicImg) {
		super();
		this.topicName = topicName;
		this.topicDesc = topicDesc;
		this.topicImg = topicImg;
	}
}
