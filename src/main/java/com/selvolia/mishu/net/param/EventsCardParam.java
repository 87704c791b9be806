/*
 * Holds an activity id and a feed id, both required by the only constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 分享至流
 */
public class EventsCardParam extends BaseParam {
    public EventsCardParam(long activityId, long feedId) {
        this.activityId = activityId;
        this.feedId = feedId;
    }

    @ParamField
    public long activityId;
    @ParamField
    public long feedId;
}
