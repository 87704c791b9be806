/*
 * Wraps a userId int, given through the one-argument constructor or left at 0 by the no-argument
 * one.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 最新的访客
 */
public class NewlyVisitorParam extends BaseParam
{
    public NewlyVisitorParam()
    {
        super();
    }
    
    public NewlyVisitorParam(int userId)
    {
        super();
        this.userId = userId;
    }
    
    @ParamField
    public int userId;
}
