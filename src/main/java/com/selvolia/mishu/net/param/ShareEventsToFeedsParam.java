/*
 * Holds an activity id and share text; with no no-arg constructor, it must be built with both
 * values.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ShareEventsToFeedsParam extends BaseParam{
	/** 活动Id */
	@ParamField public long activityId;
	/** 分享内容 */
	@ParamField public String msg;
	
	public ShareEventsToFeedsParam(long activityId, String msg) {
		this.activityId = activityId;
		this.msg = msg;
	}
}
