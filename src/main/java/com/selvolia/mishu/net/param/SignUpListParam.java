package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 获取活动报名列表
 */
public class SignUpListParam extends a_2 {

    @c_2 public long activityId;

    @c_2 public int currentPage;

    @c_2 public int pageSize;

    /**
     * Unlike params that default pageSize to 20, this no-arg form leaves every value 0.
     */
    public SignUpListParam(){}

    public SignUpListParam(long activityId, int currentPage, int pageSize) {
        this.activityId = activityId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
    
    
}
