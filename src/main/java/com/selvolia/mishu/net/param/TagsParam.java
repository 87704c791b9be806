/*
 * Holds a user id and an array of tag objects; the array reference is kept, not copied.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;
import com.selvolia.mishu.model.UserTagDto;

/**
 * 个人标签接口
 */
public class TagsParam extends BaseParam{
	@ParamField public int userId;
	@ParamField public UserTagDto[] tags;
	
	public TagsParam(int userId,  UserTagDto[] tags){
		this.userId=userId;
		this.tags=tags;
	}
}
