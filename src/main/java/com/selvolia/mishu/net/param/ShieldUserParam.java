/*
 * Holds a user id and a boolean infoOptionFlag, defaulting to 0 and false.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 阻止好友 请求参数
 */
public class ShieldUserParam extends BaseParam {
	@ParamField public int userId;
	@ParamField public boolean infoOptionFlag;
}
