package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * Inherited by SelvoLiaJobListParam, which adds start and size.
 */
public class SelvoLiaDetailParam extends BaseParam {

    public SelvoLiaDetailParam() {
        super();
    }

    @ParamField
    public int user_id;
}
