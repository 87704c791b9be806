/*
 * Holds a resume id and job id from its sole constructor, plus two flags that start as
 * isSendCard=0 and isSendResume=1.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SendResumeParam extends BaseParam {

	@ParamField public String resId;
    @ParamField public int  isSendCard=0;
    @ParamField public long jobId;
    @ParamField public int  isSendResume=1;

    public SendResumeParam(String resId, long jobId) {
        this.resId = resId;
        this.jobId = jobId;
    }
}
