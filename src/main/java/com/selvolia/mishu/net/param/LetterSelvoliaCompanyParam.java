/*
 * Carries a page number, a page size and a userKind string; the three-argument constructor fills
 * all of them, and the no-argument one leaves the ints at 0 and userKind null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class LetterSelvoliaCompanyParam extends BaseParam
{
    @ParamField
    public int currentPage;

    @ParamField
    public int pageSize;

    @ParamField
    public String userKind;

    public LetterSelvoliaCompanyParam()
    {
    }

    public LetterSelvoliaCompanyParam(int currentPage, int pageSize, String userKind)
    {
        super();
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.userKind = userKind;
    }
}
