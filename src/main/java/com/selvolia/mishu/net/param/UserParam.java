/*
 * Holds one user id as a primitive long, given only through the single constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class UserParam extends BaseParam{
    @ParamField public long userId;

    public UserParam(long userId){
        this.userId=userId;
    }

}
