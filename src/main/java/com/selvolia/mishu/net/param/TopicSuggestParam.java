/*
 * Holds one keyword string, null until assigned, since no constructor is declared.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class TopicSuggestParam extends BaseParam{
	@ParamField public String keyword;
}
