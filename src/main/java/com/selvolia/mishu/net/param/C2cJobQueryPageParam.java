/*
 * Holds one maxCount limit; the empty constructor leaves it 0, and the other sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class C2cJobQueryPageParam  extends BaseParam  {
    public C2cJobQueryPageParam() {
    }

    public C2cJobQueryPageParam(int maxCount) {
        this.maxCount=maxCount;
    }
    @ParamField public int maxCount;
}
