/*
 * Holds the paging fields shared by topic-list requests: currentPage starts at 0 and pageSize at
 * 20 unless a caller changes them.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 查看用户关注话题列表
 */
public class AllUserTopicBaseParam extends BaseParam {
    public AllUserTopicBaseParam() {
    }

    @ParamField
    public int currentPage;
    @ParamField
    public int pageSize = 20;
}
