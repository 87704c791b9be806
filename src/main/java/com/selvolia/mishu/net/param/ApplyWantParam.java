/*
 * Holds one int named topUserIds, which stays 0 until assigned after the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ApplyWantParam extends BaseParam {
	public ApplyWantParam(){}
	@ParamField
	public int topUserIds;
}
