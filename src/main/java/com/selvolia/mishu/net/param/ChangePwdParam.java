package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ChangePwdParam extends a_2 {
	public ChangePwdParam() {}
	/**
	 * The old password comes first and the new one second. Both are Strings, so a swap compiles.
	 */
	public ChangePwdParam( String oldpwd, String user_pwd) {
		this.oldpwd = oldpwd;
		this.user_pwd = user_pwd;
	}
	@c_2
	public String oldpwd;
	@c_2
	public String user_pwd;
}
