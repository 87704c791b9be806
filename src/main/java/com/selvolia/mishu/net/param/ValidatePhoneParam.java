package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ValidatePhoneParam extends a_2{

	@c_2 public String user_login;//手机号码
	@c_2 public String verifycode;//短信验证码
    /**
     * The no-arg form leaves the number and the code null for later assignment.
     */
    public ValidatePhoneParam(){}
	public ValidatePhoneParam(String user_login, String verifycode) {
		super();
		this.user_login = user_login;
		this.verifycode = verifycode;
	}
    
    
}
