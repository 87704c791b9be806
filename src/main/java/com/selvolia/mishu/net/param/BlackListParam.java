package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 屏蔽/解除屏蔽用户
 */
public class BlackListParam extends a_2 {
    /**
     * This is the only constructor, so toUserId is always supplied.
     */
    public BlackListParam(long toUserId){
        this.toUserId=toUserId;
    }
    @c_2
    public long toUserId;
}
