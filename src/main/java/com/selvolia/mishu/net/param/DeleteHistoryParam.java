/*
 * Holds one target id, which the only constructor requires.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 删除浏览历史
 */
public class DeleteHistoryParam extends BaseParam {
    public DeleteHistoryParam(long targetId){
        this.targetId=targetId;
    }
//     删除的id
    @ParamField public long targetId;
}
