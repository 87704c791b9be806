/*
 * Holds a user id with start and size in place of a page number and page size; the empty
 * constructor leaves all three 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 查询名企热招职位列表
 */
public class CompanyHotJobParam extends BaseParam {

	public CompanyHotJobParam(){
	}

	public CompanyHotJobParam(int user_id,int start,int size){
		this.user_id = user_id;
		this.start = start;
		this.size = size;
	}

	@ParamField
	public int user_id;
	@ParamField
	public int start;
	@ParamField
	public int size;

}
