/*
 * Holds one photo string, set by its only constructor, which does not check for null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class HeaderParam extends BaseParam {

    public HeaderParam(String photo) {
        super();
        this.photo = photo;
    }

    @ParamField
    public String photo;

}
