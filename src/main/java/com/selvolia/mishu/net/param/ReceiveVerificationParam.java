/*
 * Carries the other user's id and a sign string, both required by the only constructor and stored
 * unchanged.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 问问TA，接受验证
 * 
 * 
 */
public class ReceiveVerificationParam extends BaseParam {

	public ReceiveVerificationParam(long otherId, String sign) {
		super();
		this.otherId = otherId;
		this.sign = sign;
	}

	@ParamField
	public long otherId;

	@ParamField
	public String sign;

}
