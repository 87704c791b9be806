/*
 * Holds boxed Long job and applicant user ids, each null until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class UnsuitableParam extends BaseParam{
    @ParamField public Long jobId;
    @ParamField public Long applyUserId;
}
