/*
 * Holds a job id, job kind, referer and sfrom; the four-argument constructor takes jobId first
 * although the field is declared last, and the empty constructor leaves the strings null and jobId
 * 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class CJobDetailParam extends BaseParam {
    public CJobDetailParam() {

    }

    public CJobDetailParam(int jobId, String jobKind, String referer,
                           String sfrom) {
        this.jobId=jobId;
        this.jobKind = jobKind;
        this.referer = referer;
        this.sfrom = sfrom;
    }

    @ParamField public String jobKind;
    @ParamField public String referer;
    @ParamField public String sfrom;
    @ParamField public int jobId;
}
