package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 谁对我的职位点击过
 */
public class WhoResumeMyJobParam extends BaseParam{

    /** 分享的职位ID**/
    @ParamField
    public long jobId;
    /**当前页码**/
    @ParamField
    public int currentPage;
    /**每页取几条**/
    @ParamField
    public int pageSize;

}
