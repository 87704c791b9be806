package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 申请记录列表
 */
public class ApplyListParam extends a_2 {
	public ApplyListParam(){
	}

	/**
	 * No field has a default here. After the no-arg constructor, status is null and currentPage
	 * and pageSize are both 0.
	 */
	public ApplyListParam(String status, int currentPage, int pageSize){
		this.status = status;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	@c_2
	public String status;
	@c_2
	public int currentPage;
	@c_2
	public int pageSize;
}
