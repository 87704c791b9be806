/*
 * Holds one company-name string, null until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 查询公司列表
 */
public class CompayListParam extends BaseParam {
    @ParamField
    public String compName;
}
