/*
 * Carries lastOrderNum and the kw string; the two-argument constructor stores its second argument,
 * named type, into kw, and the no-argument one leaves them at 0 and null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 我的粉丝
 * 
 */
public class MineFansParam extends BaseParam {

    public MineFansParam() {
        super();
    }

    public MineFansParam(long lastOrderNum, String type) {
        super();
        this.lastOrderNum = lastOrderNum;
        this.kw = type;
    }

    @ParamField
    public long lastOrderNum;

    @ParamField
    public String kw;

}
