/*
 * Holds a login name and password string, both null until assigned directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class UserLoginParam extends BaseParam{
	@ParamField public String userLogin;
	@ParamField public String pwd;
}
