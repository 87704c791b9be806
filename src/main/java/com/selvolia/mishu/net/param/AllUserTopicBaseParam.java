package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 查看用户关注话题列表
 */
public class AllUserTopicBaseParam extends a_2 {
    public AllUserTopicBaseParam() {
    }

    @c_2
    public int currentPage;
    /**
     * Defaults to 20 and is inherited by AllUserTopicParam. currentPage has no default and starts
     * at 0.
     */
    @c_2
    public int pageSize = 20;
}
