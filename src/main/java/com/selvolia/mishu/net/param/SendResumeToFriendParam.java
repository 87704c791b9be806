/*
 * Holds recipient user ids as one @ParamField list; the constructor stores the caller's list
 * reference, so later edits to it show through, and the no-arg form leaves it null.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.ArrayList;

/**
 * 发送简历给好友 请求参数
 */
public class SendResumeToFriendParam extends BaseParam{

    @ParamField
    public ArrayList<Integer> toUserIds;
    
    
    public SendResumeToFriendParam(){}
    public SendResumeToFriendParam(ArrayList<Integer> toUserIds) {
        super();
        this.toUserIds = toUserIds;
    }
   
    
    
}
