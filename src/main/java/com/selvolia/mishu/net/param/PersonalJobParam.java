/*
 * Wraps one long jobId, which its only constructor requires; there is no no-argument constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class PersonalJobParam extends BaseParam {

	public PersonalJobParam(long jobId) {
		super();
		this.jobId = jobId;
	}

	@ParamField
	public long jobId;

}
