/*
 * Holds a code, a friend-label name, a page size and a page number, all assigned directly after
 * the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ContactsDegreeOneParam extends BaseParam {
    public ContactsDegreeOneParam() {
    }

    @ParamField
    public String code;
    @ParamField
    public int pageSize;
    @ParamField
    public int currentPage;
    @ParamField
    public String enumFriendLabel;
}
