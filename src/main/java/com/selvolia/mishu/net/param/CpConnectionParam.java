package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class CpConnectionParam extends a_2 {
    public CpConnectionParam() {
    }

    /**
     * With the no-arg constructor, ecompId stays 0.
     */
    public CpConnectionParam(long ecompId) {
        this.ecompId = ecompId;
    }

    @c_2
    public long ecompId;
}
