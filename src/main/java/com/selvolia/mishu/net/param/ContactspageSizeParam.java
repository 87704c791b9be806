/*
 * Holds only a page number and a page size, both 0 until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ContactspageSizeParam extends BaseParam {
    public ContactspageSizeParam() {
    }

    @ParamField
    public int currentPage;

    @ParamField
    public int pageSize;

}
