package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class C2cJobMyPageParam extends a_2 {
    public C2cJobMyPageParam() {

    }
   /**
    * Both paging fields start at 0 until set.
    */
   @c_2 public int currentPage;
   @c_2 public int pageSize;
}
