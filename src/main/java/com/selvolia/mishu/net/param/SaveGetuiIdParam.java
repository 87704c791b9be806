/*
 * Holds a single @ParamField string, getuiId, left null until assigned directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class SaveGetuiIdParam extends BaseParam {
    @ParamField public String getuiId;
}
