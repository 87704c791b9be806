/*
 * Holds card owner and recipient ids as boxed Longs. The two-argument constructor autoboxes its
 * primitive longs, so both end up non-null; the no-arg form leaves them null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class UserCardShareParam extends BaseParam {
    /** 名片所有人Id */
    @ParamField
    public Long cardUserId;

    /**
     * 接收名片的用户id
     */
    @ParamField
    public Long toUserId;

    public UserCardShareParam(){}
    public UserCardShareParam(long cardUserId, long toUserId) {
        super();
        this.cardUserId = cardUserId;
        this.toUserId = toUserId;
    }
}
