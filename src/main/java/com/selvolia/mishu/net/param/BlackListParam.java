/*
 * Holds one target user id, which the only constructor requires.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 屏蔽/解除屏蔽用户
 */
public class BlackListParam extends BaseParam {
    public BlackListParam(long toUserId){
        this.toUserId=toUserId;
    }
    @ParamField
    public long toUserId;
}
