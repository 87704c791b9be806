package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class SendResumeParam extends a_2 {

	@c_2 public String resId;
    @c_2 public int  isSendCard=0;
    @c_2 public long jobId;
    @c_2 public int  isSendResume=1;

    /**
     * Only resId and jobId are set here; isSendCard stays 0 and isSendResume stays 1.
     */
    public SendResumeParam(String resId, long jobId) {
        this.resId = resId;
        this.jobId = jobId;
    }
}
