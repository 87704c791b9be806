/*
 * Carries the other user's id, a job id and jobKind; the constructor assigns the two ids as given
 * and sets jobKind to the fixed string "4".
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 问问TA，回复问问信
 * 
 * 
 */
public class JobConsultParam extends BaseParam {

	@ParamField
	public long otherId;

	@ParamField
	public long jobId;

	@ParamField
	public String jobKind;

	public JobConsultParam(long otherId, long jobId, String type) {
		super();
		this.otherId = otherId;
		this.jobId = jobId;
		this.jobKind = "4";
	}

}
