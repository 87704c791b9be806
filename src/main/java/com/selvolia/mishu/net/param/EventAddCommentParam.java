package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 新增社交活动评论
 */
public class EventAddCommentParam extends a_2 {
    public EventAddCommentParam() {
    }

    public EventAddCommentParam(long activityId, long replyId, String msg) {
        this.activityId = activityId;
        // 0 表示不回复任何评论，不发送该字段
        this.replyId = replyId == 0 ? null : replyId;
        this.msg = msg;
    }

    @c_2
    public long activityId;
    @c_2
    public Long replyId;
    @c_2
    public String msg;
}
