/*
 * Wraps the single tk string as a @ParamField; the one-argument constructor sets it, and the
 * no-argument one leaves it null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/** 获取Cookie */

public class GetCookieParam extends BaseParam
{

    public GetCookieParam()
    {
    }

    public GetCookieParam(String tk)
    {
        super();
        this.tk = tk;
    }

    @ParamField
    public String tk;
}
