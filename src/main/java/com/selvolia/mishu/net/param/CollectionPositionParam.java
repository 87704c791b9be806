/*
 * Holds a page number and a page size; the two-argument constructor sets both, and the empty one
 * leaves both 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 获取已收藏的职位列表
 */
public class CollectionPositionParam extends BaseParam {
	public CollectionPositionParam(){
	}

	public CollectionPositionParam(int currentPage, int pageSize){
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	@ParamField
	public int currentPage;
	@ParamField
	public int pageSize;
}
