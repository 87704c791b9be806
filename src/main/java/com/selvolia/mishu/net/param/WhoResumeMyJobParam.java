package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 谁对我的职位点击过
 */
public class WhoResumeMyJobParam extends a_2{

    /** 分享的职位ID**/
    @c_2
    public long jobId;
    /**当前页码**/
    @c_2
    public int currentPage;
    /**每页取几条**/
    @c_2
    public int pageSize;

}
