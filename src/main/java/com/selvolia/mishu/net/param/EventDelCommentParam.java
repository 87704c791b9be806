/*
 * Holds an activity id and a comment id; the two-argument constructor sets both, and the empty one
 * leaves both 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 删除社交活动评论
 */
public class EventDelCommentParam extends BaseParam {
    public EventDelCommentParam() {
    }

    public EventDelCommentParam(long activityId, long commentId) {
        this.activityId = activityId;
        this.commentId = commentId;
    }

    @ParamField
    public long activityId;
    @ParamField
    public long commentId;
}
