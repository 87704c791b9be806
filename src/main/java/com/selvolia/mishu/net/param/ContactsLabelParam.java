/*
 * Holds a page number, a page size and a label string, all assigned directly; the numbers start at
 * 0 and the label at null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ContactsLabelParam extends BaseParam {
    public ContactsLabelParam() {
    }

    @ParamField
    public int currentPage;

    @ParamField
    public int pageSize;

    @ParamField
    public String label;

}
