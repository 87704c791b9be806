/*
 * Holds a login phone string and a version string as @ParamField fields; both stay null unless the
 * two-argument constructor or direct assignment sets them.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SendPhoneValidateParam extends BaseParam{
	@ParamField public String user_login;//用户手机号
	@ParamField public String version;//版本号
	public SendPhoneValidateParam(){}
	public SendPhoneValidateParam(String user_login, String version) {
		this.user_login = user_login;
		this.version = version;
	}
}
