/*
 * Holds one emId string, which the only constructor requires.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class BindEmIdParam extends BaseParam {
    public BindEmIdParam(String emId) {
        this.emId = emId;
    }

    @ParamField
    public String emId;
}
