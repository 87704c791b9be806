/*
 * Carries currentPage and pageSize ints, set by the two-argument constructor or left at 0 by the
 * no-argument one for later assignment.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 我的猎媒
 * 
 */
public class MineMediaParam extends BaseParam {
	@ParamField
	public int currentPage;

	@ParamField
	public int pageSize;

	public MineMediaParam() {

		super();
	}

	public MineMediaParam(int currentPage, int pageSize) {
		super();
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}
}
