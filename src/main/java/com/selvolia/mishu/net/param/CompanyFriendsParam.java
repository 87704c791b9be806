package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 查询名企好友列表
 */
public class CompanyFriendsParam extends a_2 {
    public CompanyFriendsParam() {
    }

    /**
     * With the no-arg constructor, ecompId is 0, not null.
     */
    public CompanyFriendsParam(long ecompId) {
        this.ecompId = ecompId;
    }

    @c_2
    public long ecompId;
}
