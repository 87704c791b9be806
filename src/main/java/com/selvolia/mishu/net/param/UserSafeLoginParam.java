package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 登陆接口
 */
public class UserSafeLoginParam extends a_2 {
	@c_2 public String user_login;
	@c_2 public String user_pwd;
	@c_2 public String verifycode;
	@c_2 public String version;
	/**
	 * The no-arg form leaves all four values null; the other form sets login, password, code and
	 * version.
	 */
	public UserSafeLoginParam(){}
	public UserSafeLoginParam(String user_login, String user_pwd,
			String verifycode, String version) {
		super();
		this.user_login = user_login;
		this.user_pwd = user_pwd;
		this.verifycode = verifycode;
		this.version = version;
	}
	
}
