/*
 * Carries just a pageNo int, which stays 0 until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class HistoryChatParam extends BaseParam {

    @ParamField
    public int pageNo;

}
