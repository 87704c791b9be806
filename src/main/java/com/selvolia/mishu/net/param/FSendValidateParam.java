package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class FSendValidateParam extends a_2 {
	public FSendValidateParam() {}
	/**
	 * Both arguments are Strings, so swapping user_login and version still compiles.
	 */
	public FSendValidateParam( String user_login, String version) {
		this.user_login = user_login;
		this.version = version;
	}
	@c_2
	public String user_login;
	@c_2
	public String version;
}
