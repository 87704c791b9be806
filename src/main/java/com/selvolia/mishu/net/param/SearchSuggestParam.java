package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class SearchSuggestParam extends a_2 {
	@c_2
	public String keyword;
	/**
	 * The no-arg form leaves keyword null for the caller to set.
	 */
	public SearchSuggestParam(){}
	public SearchSuggestParam(String keyword){
		this.keyword=keyword;
	}
}
