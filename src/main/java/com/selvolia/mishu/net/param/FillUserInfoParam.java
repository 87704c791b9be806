/*
 * Carries an industry code, a job title code and the current salary as @ParamField values. They
 * are set either by the three-argument constructor or directly on the public fields after the
 * no-argument one.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class FillUserInfoParam extends BaseParam {

    public FillUserInfoParam() {
    }

    public FillUserInfoParam(String industryCode, String jobTitleCode, int curSalary) {
        super();
        this.industryCode = industryCode;
        this.jobTitleCode = jobTitleCode;
        this.curSalary = curSalary;
    }

    @ParamField
    public String industryCode;
    @ParamField
    public String jobTitleCode;
    @ParamField
    public int curSalary;
}
