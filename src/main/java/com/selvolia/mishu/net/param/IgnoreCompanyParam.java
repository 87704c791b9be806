/*
 * Carries a single long userEId, which the only constructor requires, so every instance is built
 * with one.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 忽略企业通知
 * 
 */
public class IgnoreCompanyParam extends BaseParam {

	public IgnoreCompanyParam(long userEId) {
		super();
		this.userEId = userEId;
	}

	@ParamField
	public long userEId;

}
