/*
 * Same shape as SendPhoneValidateParam, but the number goes in newtel; the no-arg constructor
 * leaves newtel and version null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SendRegValidateParam extends BaseParam {
	@ParamField public String newtel;//手机号码	必填
	@ParamField public String version;//版本
	public SendRegValidateParam(){}
	public SendRegValidateParam(String newtel, String version) {
		this.newtel = newtel;
		this.version = version;
	}
}
