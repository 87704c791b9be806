/*
 * Holds an activity id with page number and page size. The no-arg constructor leaves all three at
 * 0; the three-argument constructor takes them in the order activityId, currentPage, pageSize.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 获取活动报名列表
 */
public class SignUpListParam extends BaseParam {

    @ParamField public long activityId;

    @ParamField public int currentPage;

    @ParamField public int pageSize;

    public SignUpListParam(){}

    public SignUpListParam(long activityId, int currentPage, int pageSize) {
        this.activityId = activityId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
    
    
}
