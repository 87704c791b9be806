package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class SetPasswordParam extends a_2 {

    @c_2 public String user_login;//手机号码
    @c_2 public String password;//密码
    @c_2 public String verifycode;//短信验证码
    /**
     * The no-arg form leaves login, password and code null; the three-argument form sets all of
     * them.
     */
    public SetPasswordParam(){}
	public SetPasswordParam(String user_login, String password,
			String verifycode) {
		super();
		this.user_login = user_login;
		this.password = password;
		this.verifycode = verifycode;
	}
    
    
}
