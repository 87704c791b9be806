package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 查询公司列表
 */
public class CompayListParam extends a_2 {
    /**
     * compName starts null until assigned.
     */
    @c_2
    public String compName;
}
