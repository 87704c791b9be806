/*
 * Holds a long jobId and a jobKind string, set directly on the fields after default construction.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 检查职位上线
 * 
 * 
 */
public class PositionAvailableParam extends BaseParam {
    @ParamField
    public long jobId;

    @ParamField
    public String jobKind;
}
