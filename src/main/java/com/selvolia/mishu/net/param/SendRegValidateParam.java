package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class SendRegValidateParam extends a_2 {
	@c_2 public String newtel;//手机号码	必填
	@c_2 public String version;//版本
	/**
	 * The no-arg form leaves newtel null even though it is marked required.
	 */
	public SendRegValidateParam(){}
	public SendRegValidateParam(String newtel, String version) {
		this.newtel = newtel;
		this.version = version;
	}
}
