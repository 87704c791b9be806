package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class BindPhoneParam extends a_2 {
	public BindPhoneParam() {}
	/**
	 * Both arguments are Strings, so swapping user_login and verifycode still compiles.
	 */
	public BindPhoneParam( String user_login, String verifycode) {
		this.user_login = user_login;
		this.verifycode = verifycode;
	}
	@c_2
	public String user_login;
	@c_2
	public String verifycode;
}
