/*
 * Holds an activity id, lastOrderNum and a page size, with lastOrderNum in place of a page number;
 * the empty constructor leaves all three 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 社交活动评论列表
 */
public class EventCommentParam extends BaseParam {
    public EventCommentParam() {
    }

    public EventCommentParam(long activityId, long lastOrderNum, int pageSize) {
        this.activityId = activityId;
        this.lastOrderNum = lastOrderNum;
        this.pageSize = pageSize;
    }

    @ParamField
    public long activityId;
    @ParamField
    public long lastOrderNum;
    @ParamField
    public int pageSize;
}
