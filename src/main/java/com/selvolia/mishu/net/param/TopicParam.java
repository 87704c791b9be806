/*
 * Holds a boxed Long topic id, which stays null until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class TopicParam extends BaseParam{
	@ParamField public Long topicId;
}
