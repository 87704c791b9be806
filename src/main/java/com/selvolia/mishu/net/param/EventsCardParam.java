package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 分享至流
 */
public class EventsCardParam extends a_2 {
    /**
     * This is the only constructor. Both arguments are longs, so a swap compiles.
     */
    public EventsCardParam(long activityId, long feedId) {
        this.activityId = activityId;
        this.feedId = feedId;
    }

    @c_2
    public long activityId;
    @c_2
    public long feedId;
}
