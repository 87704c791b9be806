/*
 * Holds login name, password, verification code and version strings; the four-argument constructor
 * assigns them in that order, while the no-arg constructor leaves every field null for direct
 * assignment.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 登陆接口
 */
public class UserSafeLoginParam extends BaseParam {
	@ParamField public String user_login;
	@ParamField public String user_pwd;
	@ParamField public String verifycode;
	@ParamField public String version;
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
