package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class UserCardShareParam extends a_2 {
    /** 名片所有人Id */
    @c_2
    public Long cardUserId;

    /**
     * 接收名片的用户id
     */
    @c_2
    public Long toUserId;

    public UserCardShareParam(){}
    /**
     * Takes primitive longs, so both boxed ids are non-null when built here; the no-arg form
     * leaves them null.
     */
    public UserCardShareParam(long cardUserId, long toUserId) {
        super();
        this.cardUserId = cardUserId;
        this.toUserId = toUserId;
    }
}
