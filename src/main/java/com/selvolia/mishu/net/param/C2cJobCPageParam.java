package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * CPage 用户分页
 */
public class C2cJobCPageParam  extends a_2 {
    public C2cJobCPageParam() {

    }
    /**
     * userId is an int, unlike the long userId in AskForResumeParam. All three fields start at 0.
     */
    @c_2 public int userId;
    @c_2 public int currentPage;
    @c_2 public int pageSize;
}
