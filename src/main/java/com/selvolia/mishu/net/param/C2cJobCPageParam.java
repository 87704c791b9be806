/*
 * Holds an int user id with a page number and a page size; all three start at 0 and are assigned
 * directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * CPage 用户分页
 */
public class C2cJobCPageParam  extends BaseParam {
    public C2cJobCPageParam() {

    }
    @ParamField public int userId;
    @ParamField public int currentPage;
    @ParamField public int pageSize;
}
