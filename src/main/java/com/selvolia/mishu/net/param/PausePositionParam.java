/*
 * Holds one long jobId, supplied by the one-argument constructor or assigned later after the
 * no-argument constructor leaves it 0.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 暂停招聘的职位
 */
public class PausePositionParam extends BaseParam
{
    public PausePositionParam()
    {
        super();
    }
    
    public PausePositionParam(long jobId)
    {
        super();
        this.jobId = jobId;
    }
    @ParamField
    public long jobId;
}
