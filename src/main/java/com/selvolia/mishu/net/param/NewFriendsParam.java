/*
 * Holds a currentPage and pageSize pair; the two-argument constructor fills both, and the
 * no-argument one keeps them at 0 until they are set directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 新的朋友
 * 
 */
public class NewFriendsParam extends BaseParam
{
    
    @ParamField
    public int currentPage;
    
    @ParamField
    public int pageSize;
    
    public NewFriendsParam()
    {
        super();
    }
    
    public NewFriendsParam(int currentPage, int pageSize)
    {
        super();
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
    
}
