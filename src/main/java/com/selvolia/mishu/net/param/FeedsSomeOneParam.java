/*
 * Adds a userId @ParamField to the feedId and pageSize inherited from FeedsParam.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.ParamField;

public class FeedsSomeOneParam extends FeedsParam {

    @ParamField
    public int userId;

}
