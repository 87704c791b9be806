package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 用户 设置页 验证码 验证 接口
 */
public class ValidateUserPhoneParam extends a_2 {

    @c_2
    public String mobile;
    @c_2
    public String verifyCode;
    
    /**
     * The only constructor, so mobile and verifyCode are always given, though either may be null.
     */
    public ValidateUserPhoneParam(String mobile, String verifyCode) {
        super();
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    
    
}
