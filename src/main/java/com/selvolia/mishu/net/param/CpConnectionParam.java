/*
 * Holds one company id; the empty constructor leaves it 0, and the other sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class CpConnectionParam extends BaseParam {
    public CpConnectionParam() {
    }

    public CpConnectionParam(long ecompId) {
        this.ecompId = ecompId;
    }

    @ParamField
    public long ecompId;
}
