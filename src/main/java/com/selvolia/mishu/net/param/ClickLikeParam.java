/*
 * Holds a feed id and an initial feed id, both required by the only constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 点赞/取消点赞
 */
public class ClickLikeParam extends BaseParam {
    public ClickLikeParam(int feedId, int initialFeedId) {
        this.feedId = feedId;
        this.initialFeedId = initialFeedId;
    }

    @ParamField
    public int feedId;
    @ParamField
    public int initialFeedId;
}
