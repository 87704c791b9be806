/*
 * Holds login phone, verification code and version strings for code-based login; the
 * three-argument constructor assigns them in that order, the no-arg one leaves all null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 验证码登陆接口
 */
public class UserSafeCodeLoginParam extends BaseParam {
	@ParamField public String user_login;
	@ParamField public String verifycode;
	@ParamField public String version;
	public UserSafeCodeLoginParam(){}
	public UserSafeCodeLoginParam(String user_login, String verifycode,
			String version) {
		super();
		this.user_login = user_login;
		this.verifycode = verifycode;
		this.version = version;
	}
}
