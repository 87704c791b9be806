/*
 * Holds a user id and an extType code as ints; the no-arg constructor leaves both 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class UserCardParam extends BaseParam{
    @ParamField public int userId;// 用户ID
    @ParamField public int extType;

    public UserCardParam(){}


    public UserCardParam(int userId, int extType) {
	super();
	this.userId = userId;
    this.extType = extType;
    }
    
    
}
