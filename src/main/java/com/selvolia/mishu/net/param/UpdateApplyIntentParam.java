package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

//修改主动意向 请求参数
public class  UpdateApplyIntentParam extends a_2{
    @c_2 public String intendCode; // 意向code
    /**
     * The no-arg form leaves intendCode null; the other form keeps it as given.
     */
    public UpdateApplyIntentParam() {
        super();
    }
    public UpdateApplyIntentParam(String intendCode) {
        super();
        this.intendCode = intendCode;
    }

}
