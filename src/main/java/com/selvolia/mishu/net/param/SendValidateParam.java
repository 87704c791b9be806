/*
 * Holds phone number, login name and user kind strings. The one-argument constructor sets only
 * newtel, leaving user_login and user_kind null; the three-argument form sets all three.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SendValidateParam extends BaseParam{

	@ParamField public String newtel;//手机号码
	@ParamField public String user_login;//登陆名称是手机号码
	@ParamField public String user_kind;
	public SendValidateParam(){}
	public SendValidateParam(String newtel){
		this.newtel=newtel;
	}
	public SendValidateParam(String newtel,String user_login,String user_kind){
		this.newtel=newtel;
		this.user_login=user_login;
		this.user_kind=user_kind;
	}
}
