package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 社交商务活动详情
 */
public class EventDetailParam extends a_2 {
    public EventDetailParam() {
    }

    /**
     * With the no-arg constructor, activityId stays 0.
     */
    public EventDetailParam(long activityId) {
        this.activityId = activityId;
    }

    @c_2
    public long activityId;
}
