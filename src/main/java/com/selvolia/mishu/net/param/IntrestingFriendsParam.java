/*
 * Carries currentPage and pageSize ints; the two-argument constructor sets both, while the
 * no-argument one leaves them at 0 for the caller to assign.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 快速添加-可能感兴趣好友 
 */
public class IntrestingFriendsParam extends BaseParam
{
    @ParamField
    public int currentPage;
    
    @ParamField
    public int pageSize;
    
    public IntrestingFriendsParam()
    {
        super();
    }
    
    public IntrestingFriendsParam(int currentPage, int pageSize)
    {
        super();
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
