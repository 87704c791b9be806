/*
 * Work-history response: a list of segments, each with start and end strings, a company, a job
 * name, a resource id and two record ids.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class WorkDutyResult extends ApiResponse implements Serializable {
    public WorkDuty data;

    public static class WorkDuty implements Serializable {
        public List<SegDto> segs;
    }

    /**
     * start and end stay raw strings and are not parsed here.
     */
    public static class SegDto implements Serializable {
        public String start;
        public String end;
        public String company;
        public String jobName;
        public String resId;
        public long rwdId;
        public long rwdsId;
    }
}
