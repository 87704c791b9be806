/*
 * Holds the old password and the new one; the two-argument constructor takes them in that order,
 * and the empty one leaves both null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ChangePwdParam extends BaseParam {
	public ChangePwdParam() {}
	public ChangePwdParam( String oldpwd, String user_pwd) {
		this.oldpwd = oldpwd;
		this.user_pwd = user_pwd;
	}
	@ParamField
	public String oldpwd;
	@ParamField
	public String user_pwd;
}
