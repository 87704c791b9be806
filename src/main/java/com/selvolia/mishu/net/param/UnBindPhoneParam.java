/*
 * Holds the phone number and verification code; the two-argument constructor sets both, the no-arg
 * one leaves them null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 解绑手机号码 请求参数
 */
public class UnBindPhoneParam extends BaseParam{
	@ParamField public String newtel;//用户手机号
	@ParamField public String verifycode;//验证码

	public UnBindPhoneParam(){}

	public UnBindPhoneParam(String newtel,String verifycode){
		this.newtel=newtel;
		this.verifycode=verifycode;
	}
}
