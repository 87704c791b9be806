/*
 * Holds an activity id, an optional reply id and a message; replyId is a boxed Long so that it can
 * be null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 新增社交活动评论
 */
public class EventAddCommentParam extends BaseParam {
    public EventAddCommentParam() {
    }

    public EventAddCommentParam(long activityId, long replyId, String msg) {
        this.activityId = activityId;
        // 0 表示不回复任何评论，不发送该字段
        this.replyId = replyId == 0 ? null : replyId;
        this.msg = msg;
    }

    @ParamField
    public long activityId;
    @ParamField
    public Long replyId;
    @ParamField
    public String msg;
}
