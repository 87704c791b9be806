package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 删除浏览历史
 */
public class DeleteHistoryParam extends a_2 {
    /**
     * This is the only constructor, so targetId is always supplied.
     */
    public DeleteHistoryParam(long targetId){
        this.targetId=targetId;
    }
//     删除的id
    @c_2 public long targetId;
}
