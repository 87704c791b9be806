package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 查询名企热招职位列表
 */
public class CompanyHotJobParam extends a_2 {

	public CompanyHotJobParam(){
	}

	/**
	 * The argument order is user_id, start, size. All three are ints, so a mix-up still compiles.
	 */
	public CompanyHotJobParam(int user_id,int start,int size){
		this.user_id = user_id;
		this.start = start;
		this.size = size;
	}

	@c_2
	public int user_id;
	@c_2
	public int start;
	@c_2
	public int size;

}
