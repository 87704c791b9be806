/*
 * topicId and lastFeedId are boxed Long, so they stay null until assigned, while pageSize starts
 * at 10.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 刷新新鲜事
 * 
 */
public class FreshParam extends BaseParam {

	@ParamField
	public Long topicId;

	@ParamField
	public Long lastFeedId; // 起始id

	@ParamField
	public int pageSize = 10; // 每页条数

}
