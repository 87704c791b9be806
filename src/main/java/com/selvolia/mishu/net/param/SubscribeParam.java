/*
 * Holds an industry id as a string and a subscribe flag.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SubscribeParam extends BaseParam {
	@ParamField public String industry;//订阅的行业。如果为空表示没传，其他的就是"毛织\行业"的id
	@ParamField public boolean subscribe;//true 代表订阅，false 是取消订阅
	public SubscribeParam(){}
	public SubscribeParam(String industry, boolean subscribe) {
		super();
		this.industry = industry;
		this.subscribe = subscribe;
	}
	/**
	 * The int overload converts the id with String.valueOf, so 42 becomes "42" and both
	 * constructors yield the same field value.
	 */
	public SubscribeParam(int industry, boolean subscribe) {
		super();
		this.industry = String.valueOf(industry);
		this.subscribe = subscribe;
	}
	
	
	
}
