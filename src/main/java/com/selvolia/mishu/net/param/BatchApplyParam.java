/*
 * Holds three lists of job ids and a resume id; the constructor keeps the caller's list
 * references, so later edits to those lists show here, and the empty constructor leaves all four
 * null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

/**
 * 批量投递职位
 */
public class BatchApplyParam extends BaseParam {
	public BatchApplyParam(){
	}

	public BatchApplyParam(List<Long> hJobIds, List<Long> eJobIds, List<Long> rpoJobIds, String resId){
		this.hJobIds = hJobIds;
		this.eJobIds = eJobIds;
		this.rpoJobIds = rpoJobIds;
		this.resId=resId;
	}

	@ParamField
	public List<Long> hJobIds;
	@ParamField
	public List<Long> eJobIds;
	@ParamField
	public List<Long> rpoJobIds;
	@ParamField
	public String resId;
}
