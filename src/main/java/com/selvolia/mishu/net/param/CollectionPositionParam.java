package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 获取已收藏的职位列表
 */
public class CollectionPositionParam extends a_2 {
	public CollectionPositionParam(){
	}

	/**
	 * There are no defaults. The no-arg constructor leaves currentPage and pageSize at 0.
	 */
	public CollectionPositionParam(int currentPage, int pageSize){
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	@c_2
	public int currentPage;
	@c_2
	public int pageSize;
}
