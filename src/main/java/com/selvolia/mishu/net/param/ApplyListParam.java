/*
 * Holds a status filter, a page number and a page size; the three-argument constructor sets all
 * three, while the empty one leaves status null and both numbers 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 申请记录列表
 */
public class ApplyListParam extends BaseParam {
	public ApplyListParam(){
	}

	public ApplyListParam(String status, int currentPage, int pageSize){
		this.status = status;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	@ParamField
	public String status;
	@ParamField
	public int currentPage;
	@ParamField
	public int pageSize;
}
