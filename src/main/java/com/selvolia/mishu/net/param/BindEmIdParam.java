package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class BindEmIdParam extends a_2 {
    /**
     * This is the only constructor, so emId is always supplied, possibly as null.
     */
    public BindEmIdParam(String emId) {
        this.emId = emId;
    }

    @c_2
    public String emId;
}
