/*
 * Holds the id of the apply-log record to delete; the empty constructor leaves it 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 删除申请记录
 */
public class ApplyDelParam extends BaseParam {
	public ApplyDelParam(){
	}

	public ApplyDelParam(int applyLogId){
		this.applyLogId = applyLogId;
	}

	@ParamField
	public int applyLogId;
}
