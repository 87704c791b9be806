/*
 * Holds one @ParamField keyword; the no-arg constructor leaves it null, the other sets it
 * directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SearchSuggestParam extends BaseParam {
	@ParamField
	public String keyword;
	public SearchSuggestParam(){}
	public SearchSuggestParam(String keyword){
		this.keyword=keyword;
	}
}
