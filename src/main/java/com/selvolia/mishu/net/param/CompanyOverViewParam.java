/*
 * Holds one company id, 0 until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class CompanyOverViewParam extends BaseParam {
    @ParamField public long ecompId;
}
