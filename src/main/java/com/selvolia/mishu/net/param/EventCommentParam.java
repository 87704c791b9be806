package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 社交活动评论列表
 */
public class EventCommentParam extends a_2 {
    public EventCommentParam() {
    }

    /**
     * With the no-arg constructor, activityId, lastOrderNum and pageSize all stay 0.
     */
    public EventCommentParam(long activityId, long lastOrderNum, int pageSize) {
        this.activityId = activityId;
        this.lastOrderNum = lastOrderNum;
        this.pageSize = pageSize;
    }

    @c_2
    public long activityId;
    @c_2
    public long lastOrderNum;
    @c_2
    public int pageSize;
}
