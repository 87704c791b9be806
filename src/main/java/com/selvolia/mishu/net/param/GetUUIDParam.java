/*
 * Carries three device identifier strings, wlanMac, additionalId and imei, each null until the
 * caller sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class GetUUIDParam extends BaseParam {

    @ParamField
    public String wlanMac;
    @ParamField
    public String additionalId;
    @ParamField
    public String imei;

}
