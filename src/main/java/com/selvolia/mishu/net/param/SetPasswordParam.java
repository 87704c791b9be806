/*
 * Holds login phone, password and SMS verification code as @ParamField strings, filled in the
 * argument order user_login, password, verifycode; the no-arg constructor leaves all three null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SetPasswordParam extends BaseParam {

    @ParamField public String user_login;//手机号码
    @ParamField public String password;//密码
    @ParamField public String verifycode;//短信验证码
    public SetPasswordParam(){}
	public SetPasswordParam(String user_login, String password,
			String verifycode) {
		super();
		this.user_login = user_login;
		this.password = password;
		this.verifycode = verifycode;
	}
    
    
}
