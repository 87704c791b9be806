package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class CJobDetailParam extends a_2 {
    public CJobDetailParam() {

    }

    /**
     * The argument order differs from the field order below. referer and sfrom are adjacent
     * Strings, so swapping them still compiles.
     */
    public CJobDetailParam(int jobId, String jobKind, String referer,
                           String sfrom) {
        this.jobId=jobId;
        this.jobKind = jobKind;
        this.referer = referer;
        this.sfrom = sfrom;
    }

    @c_2 public String jobKind;
    @c_2 public String referer;
    @c_2 public String sfrom;
    @c_2 public int jobId;
}
