/*
 * Carries userId, feedId and pageSize ints; the three-argument constructor takes them in that
 * order, so swapping two same-typed arguments still compiles but fills the wrong fields.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class PersonalFeedsDynamicParam extends BaseParam
{

    @ParamField
    public int userId;
    @ParamField
    public int feedId;
    @ParamField
    public int pageSize;
    
    public PersonalFeedsDynamicParam()
    {
        super();
    }
    
    public PersonalFeedsDynamicParam(int userId, int feedId, int pageSize)
    {
        super();
        this.userId = userId;
        this.feedId = feedId;
        this.pageSize = pageSize;
    }
}
