/*
 * Carries only the switchFlag boolean, which the no-argument constructor leaves false and the
 * one-argument constructor sets to the given value.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class PositionSubscribeSwitchParam extends BaseParam
{
    public PositionSubscribeSwitchParam()
    {
        super();
    }

    public PositionSubscribeSwitchParam(boolean switchFlag)
    {
        super();
        this.switchFlag = switchFlag;
    }
    
    @ParamField
    public boolean switchFlag;

}
