/*
 * Holds a login name and a verification code; the two-argument constructor sets both, while the
 * empty one leaves them null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class BindPhoneParam extends BaseParam {
	public BindPhoneParam() {}
	public BindPhoneParam( String user_login, String verifycode) {
		this.user_login = user_login;
		this.verifycode = verifycode;
	}
	@ParamField
	public String user_login;
	@ParamField
	public String verifycode;
}
