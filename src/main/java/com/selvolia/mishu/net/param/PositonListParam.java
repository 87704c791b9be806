/*
 * Holds one title string, null until the caller assigns it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 职位列表
 * 
 */
public class PositonListParam extends BaseParam {
	@ParamField
	public String title;

}
