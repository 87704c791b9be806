package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 社交活动报名
 * msg 留言
 */
public class EventSignupParam extends a_2 {
    public EventSignupParam() {
    }

    /**
     * This overwrites the "" default, so passing null leaves msg null. Only the no-arg constructor
     * keeps "".
     */
    public EventSignupParam(long activityId, String msg) {
        this.activityId = activityId;
        this.msg = msg;
    }

    @c_2
    public long activityId;
    @c_2
    public String msg = "";
}
