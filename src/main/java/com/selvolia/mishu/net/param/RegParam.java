/*
 * Carries the login, password and verification code strings exactly as passed to the
 * three-argument constructor; the no-argument one leaves all three null for direct assignment.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/** 注册 */
public class RegParam extends BaseParam {

    public RegParam() {
        super();
    }

    public RegParam(String user_login, String user_pwd, String verifycode) {
        super();
        this.user_login = user_login;
        this.user_pwd = user_pwd;
        this.verifycode = verifycode;
    }

    @ParamField
    public String user_login;

    @ParamField
    public String user_pwd;

    @ParamField
    public String verifycode;

}
