/*
 * Holds only a mobile number string, required by the single constructor and stored as given, null
 * included.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 用户更换手机时 上传 接口
 */
public class ValidateUserPhoneUpParam extends BaseParam {

    @ParamField
    public String mobile;
    
    public ValidateUserPhoneUpParam(String mobile) {
        super();
        this.mobile = mobile;
    }

    
}
