/*
 * Request parameter carrying the array of industry codes to subscribe to, marked as a ParamField.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SubscribeSaveParam extends BaseParam {
    @ParamField
    public String[] subsribeCodes;
}
