/*
 * Holds one self-introduction string; the only constructor requires it, though null is stored as
 * given.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SummaryParam extends BaseParam{

	@ParamField public String selfIntro;

    public SummaryParam(String selfIntro) {
        this.selfIntro = selfIntro;
    }
}
