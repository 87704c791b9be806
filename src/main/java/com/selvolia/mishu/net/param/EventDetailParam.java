/*
 * Holds one activity id; the empty constructor leaves it 0, and the other sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 社交商务活动详情
 */
public class EventDetailParam extends BaseParam {
    public EventDetailParam() {
    }

    public EventDetailParam(long activityId) {
        this.activityId = activityId;
    }

    @ParamField
    public long activityId;
}
