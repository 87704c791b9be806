/*
 * Paging ints start and size, both 0 until set, sit beside the inherited user_id.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.ParamField;

public class SelvoLiaJobListParam extends SelvoLiaDetailParam {

    public SelvoLiaJobListParam() {
        super();
    }

    @ParamField
    public int start;
    @ParamField
    public int size;

}
