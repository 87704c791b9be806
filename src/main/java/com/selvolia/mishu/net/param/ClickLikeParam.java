package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 点赞/取消点赞
 */
public class ClickLikeParam extends a_2 {
    /**
     * This is the only constructor. Both ids are ints of the same type, so swapping them compiles.
     */
    public ClickLikeParam(int feedId, int initialFeedId) {
        this.feedId = feedId;
        this.initialFeedId = initialFeedId;
    }

    @c_2
    public int feedId;
    @c_2
    public int initialFeedId;
}
