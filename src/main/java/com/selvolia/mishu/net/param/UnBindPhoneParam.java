package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 解绑手机号码 请求参数
 */
public class UnBindPhoneParam extends a_2{
	@c_2 public String newtel;//用户手机号
	@c_2 public String verifycode;//验证码

	/**
	 * The no-arg form leaves both the number and the code null for later assignment.
	 */
	public UnBindPhoneParam(){}

	public UnBindPhoneParam(String newtel,String verifycode){
		this.newtel=newtel;
		this.verifycode=verifycode;
	}
}
