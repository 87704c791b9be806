/*
 * Carries a page number, a page size and a type string as @ParamField values, filled by the
 * three-argument constructor or set directly after the no-argument one; they are 0 or null until
 * set.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 关注企业
 * 
 */
public class FocusCompanyParam extends BaseParam
{
    @ParamField
    public int currentPage;

    @ParamField
    public int pageSize;

    @ParamField
    public String type;

    public FocusCompanyParam()
    {
    }

    public FocusCompanyParam(int currentPage, int pageSize, String type)
    {
        super();
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.type = type;
    }
}
