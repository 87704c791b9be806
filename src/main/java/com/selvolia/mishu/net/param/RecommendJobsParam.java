/*
 * Wraps one userId int, passed to the one-argument constructor or left 0 by the no-argument one.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class RecommendJobsParam extends BaseParam {

	public RecommendJobsParam() {
		super();
	}

	public RecommendJobsParam(int userId) {
		super();
		this.userId = userId;
	}

	@ParamField
	public int userId;

}
