/*
 * Holds one @ParamField topic id as a primitive long, set through the only constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class RemoveTopicParam extends BaseParam {
	@ParamField
	public long topicId;
	public RemoveTopicParam(long topicId){
		this.topicId=topicId;
	}
}
