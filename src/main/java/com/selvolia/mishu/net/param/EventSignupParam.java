/*
 * Holds an activity id and a message; msg starts as an empty string, but the two-argument
 * constructor replaces it with the argument as given, null included.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 社交活动报名
 * msg 留言
 */
public class EventSignupParam extends BaseParam {
    public EventSignupParam() {
    }

    public EventSignupParam(long activityId, String msg) {
        this.activityId = activityId;
        this.msg = msg;
    }

    @ParamField
    public long activityId;
    @ParamField
    public String msg = "";
}
