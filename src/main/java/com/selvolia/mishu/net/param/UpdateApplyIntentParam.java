/*
 * Holds one intent code string; both constructors call super() explicitly, and only the
 * one-argument form sets the code.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

//修改主动意向 请求参数
public class  UpdateApplyIntentParam extends BaseParam{
    @ParamField public String intendCode; // 意向code
    public UpdateApplyIntentParam() {
        super();
    }
    public UpdateApplyIntentParam(String intendCode) {
        super();
        this.intendCode = intendCode;
    }

}
