/*
 * Holds a login name and a version string; the two-argument constructor sets both, and the empty
 * one leaves them null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class FSendValidateParam extends BaseParam {
	public FSendValidateParam() {}
	public FSendValidateParam( String user_login, String version) {
		this.user_login = user_login;
		this.version = version;
	}
	@ParamField
	public String user_login;
	@ParamField
	public String version;
}
