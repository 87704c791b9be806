package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class SendPhoneValidateParam extends a_2{
	@c_2 public String user_login;//用户手机号
	@c_2 public String version;//版本号
	/**
	 * The no-arg form leaves both the phone number and the version null.
	 */
	public SendPhoneValidateParam(){}
	public SendPhoneValidateParam(String user_login, String version) {
		this.user_login = user_login;
		this.version = version;
	}
}
