package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class C2cJobQueryPageParam  extends a_2  {
    public C2cJobQueryPageParam() {
    }

    /**
     * With the no-arg constructor, maxCount stays 0.
     */
    public C2cJobQueryPageParam(int maxCount) {
        this.maxCount=maxCount;
    }
    @c_2 public int maxCount;
}
