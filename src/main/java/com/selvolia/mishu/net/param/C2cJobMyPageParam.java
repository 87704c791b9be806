/*
 * Holds a page number and a page size, both 0 until assigned after the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class C2cJobMyPageParam extends BaseParam {
    public C2cJobMyPageParam() {

    }
   @ParamField public int currentPage;
   @ParamField public int pageSize;
}
