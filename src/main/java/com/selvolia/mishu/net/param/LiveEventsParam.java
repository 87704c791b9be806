/*
 * Holds lastOrderNum and activityId as longs starting at 0, with pageSize preset to 20.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 获取活动列表
 */
public class LiveEventsParam extends BaseParam {

	@ParamField
	public long lastOrderNum;

	@ParamField
	public int pageSize = 20;

	@ParamField
	public long activityId;

}
