/*
 * Response to sending a resume: a reason string, an int incompleteness flag and a completeness
 * score.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class SendResumeResult extends ApiResponse {

    public SendResumeData data;

    public class SendResumeData {
        public String reason;
        public int resIsUnintegrity;

        /**
         * 简历完整度
         */
        public int integrity;
    }
}
