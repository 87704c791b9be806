/*
 * Holds feedback fields that are assigned directly after the empty constructor; user_id starts at
 * 0 and the four strings at null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class FeedBackParam extends BaseParam {
	public FeedBackParam() {}
	@ParamField
	public int user_id;//用户ID
	@ParamField
	public String username;//用户名
	@ParamField
	public String model;//手机型号
	@ParamField
	public String os;//手机系统
	@ParamField
	public String context;//反馈内容

}
