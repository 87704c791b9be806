package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 获取社交活动列表
 */
public class EventListParam extends a_2 {
    public EventListParam(){
    }

    /**
     * With the no-arg constructor, both paging fields stay 0.
     */
    public EventListParam(int currentPage, int pageSize){
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }


   @c_2 public int currentPage;
   @c_2 public int pageSize;
}
