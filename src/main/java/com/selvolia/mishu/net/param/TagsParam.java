package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;
import com.selvolia.mishu.model.UserTagDto;

/**
 * 个人标签接口
 */
public class TagsParam extends a_2{
	@c_2 public int userId;
	@c_2 public UserTagDto[] tags;
	
	public TagsParam(int userId,  UserTagDto[] tags){
		this.userId=userId;
		// The array is kept as passed, not copied, so later edits to it show here.
		this.tags=tags;
	}
}
