/*
 * Holds a phone number and SMS code; the two-argument constructor sets both after an explicit
 * super() call, the no-arg one leaves them null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ValidatePhoneParam extends BaseParam{

	@ParamField public String user_login;//手机号码
	@ParamField public String verifycode;//短信验证码
    public ValidatePhoneParam(){}
	public ValidatePhoneParam(String user_login, String verifycode) {
		super();
		this.user_login = user_login;
		this.verifycode = verifycode;
	}
    
    
}
