package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class CompanyOverViewParam extends a_2 {
    /**
     * There is no constructor, so ecompId starts at 0 and must be assigned.
     */
    @c_2 public long ecompId;
}
