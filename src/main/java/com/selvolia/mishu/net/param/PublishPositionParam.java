/*
 * Gathers a job posting: jobId, title, industry, dq and yearly salary codes, free-text fields,
 * company name and email, and two booleans; with only the default constructor, every field is set
 * directly, and unset ones stay 0, null or false.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 发布职位
 * 
 * 
 */
public class PublishPositionParam extends BaseParam {
    @ParamField
    public long jobId;

    @ParamField
    public String jobTitleCode;

    @ParamField
    public String industryCode;

    @ParamField
    public String companyName;

    @ParamField
    public String dqCode;

    @ParamField
    public String yearSalaryCode;

    @ParamField
    public String jobDesc;

    @ParamField
    public String compAddr;

    @ParamField
    public String sellingPoints;

    @ParamField
    public String jobPosition;

    @ParamField
    public String companyEmail;

    @ParamField
    public boolean ignoreMailCertify;

    @ParamField
    public boolean negotiated;
}
