/*
 * Wraps a list of ctfImags strings; the constructor keeps the caller's list reference, so later
 * changes to that list show here.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

public class IdentityParam extends BaseParam {

    public IdentityParam(List<String> ctfImags) {
        super();
        this.ctfImags = ctfImags;
    }

    @ParamField
    public List<String> ctfImags;

}
