package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 验证码登陆接口
 */
public class UserSafeCodeLoginParam extends a_2 {
	@c_2 public String user_login;
	@c_2 public String verifycode;
	@c_2 public String version;
	/**
	 * The no-arg form leaves login, code and version null; the other form sets all three.
	 */
	public UserSafeCodeLoginParam(){}
	public UserSafeCodeLoginParam(String user_login, String verifycode,
			String version) {
		super();
		this.user_login = user_login;
		this.verifycode = verifycode;
		this.version = version;
	}
}
