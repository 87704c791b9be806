/*
 * Holds a mobile number and verification code in camel-case fields, unlike the snake-case
 * user_login and verifycode holders; its sole constructor requires both values.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 用户 设置页 验证码 验证 接口
 */
public class ValidateUserPhoneParam extends BaseParam {

    @ParamField
    public String mobile;
    @ParamField
    public String verifyCode;
    
    public ValidateUserPhoneParam(String mobile, String verifyCode) {
        super();
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    
    
}
