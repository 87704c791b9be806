/*
 * Holds one company id; the empty constructor leaves it 0, and the other sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 查询名企好友列表
 */
public class CompanyFriendsParam extends BaseParam {
    public CompanyFriendsParam() {
    }

    public CompanyFriendsParam(long ecompId) {
        this.ecompId = ecompId;
    }

    @ParamField
    public long ecompId;
}
