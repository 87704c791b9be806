/*
 * Holds currentPage, a boxed topicId that stays null until set, and pageSize preset to 50.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class HotTopicParam extends BaseParam {

    @ParamField
    public int currentPage;
    @ParamField
    public Long topicId;
    @ParamField
    public int pageSize = 50;
}
