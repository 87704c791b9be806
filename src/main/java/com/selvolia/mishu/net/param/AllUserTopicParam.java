/*
 * Adds belongUserId to the inherited paging fields; the only constructor requires it, and pageSize
 * keeps the inherited 20.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.ParamField;

/**
 * 查看用户关注话题列表
 */
public class AllUserTopicParam extends AllUserTopicBaseParam {
    public AllUserTopicParam(long belongUserId) {
        this.belongUserId = belongUserId;
    }

    @ParamField
    public long belongUserId;
}
