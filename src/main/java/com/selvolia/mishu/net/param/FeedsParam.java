/*
 * Holds a feed id and a page size as @ParamField ints; FeedsSomeOneParam extends it with userId.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class FeedsParam extends BaseParam {

    @ParamField
    public int feedId;
    @ParamField
    public int pageSize;

}
