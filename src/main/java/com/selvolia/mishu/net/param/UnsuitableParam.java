package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class UnsuitableParam extends a_2{
    /**
     * Boxed Long fields: both stay null until assigned and never default to 0.
     */
    @c_2 public Long jobId;
    @c_2 public Long applyUserId;
}
