package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 用户更换手机时 上传 接口
 */
public class ValidateUserPhoneUpParam extends a_2 {

    @c_2
    public String mobile;
    
    /**
     * The only constructor; mobile is kept as given, null included.
     */
    public ValidateUserPhoneUpParam(String mobile) {
        super();
        this.mobile = mobile;
    }

    
}
