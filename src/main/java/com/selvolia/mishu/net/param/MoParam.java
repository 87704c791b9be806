/*
 * Wraps a single mobile string, set by the one-argument constructor or left null by the
 * no-argument one.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class MoParam extends BaseParam {

    public MoParam() {
    }

    public MoParam(String mobile) {
        super();
        this.mobile = mobile;
    }

    @ParamField
    public String mobile;

}
