/*
 * Holds a new topic's name, description and image strings; the sole constructor takes them in that
 * order, and there is no no-arg form.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 话题相关内部实体
 * 个人发布话题
 */
public class UserPublishTopicParam extends BaseParam {
	@ParamField public String topicName;
	@ParamField public String topicDesc;
	@ParamField public String topicImg;
	public UserPublishTopicParam(String topicName, String topicDesc,
			String topicImg) {
		super();
		this.topicName = topicName;
		this.topicDesc = topicDesc;
		this.topicImg = topicImg;
	}
}
