/*
 * Carries one userHId int, given through the constructor or set later; with the no-argument
 * constructor it stays 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class HunterBlackParam extends BaseParam {

    public HunterBlackParam() {
    }

    public HunterBlackParam(int userHId) {
        super();
        this.userHId = userHId;
    }

    @ParamField
    public int userHId;

}
