package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 删除社交活动评论
 */
public class EventDelCommentParam extends a_2 {
    public EventDelCommentParam() {
    }

    /**
     * Both ids are longs, so passing them in the wrong order still compiles.
     */
    public EventDelCommentParam(long activityId, long commentId) {
        this.activityId = activityId;
        this.commentId = commentId;
    }

    @c_2
    public long activityId;
    @c_2
    public long commentId;
}
