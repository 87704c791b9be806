package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class UserCardParam extends a_2{
    @c_2 public int userId;// 用户ID
    @c_2 public int extType;

    /**
     * The no-arg form leaves userId and extType at 0.
     */
    public UserCardParam(){}


    public UserCardParam(int userId, int extType) {
	super();
	this.userId = userId;
    this.extType = extType;
    }
    
    
}
