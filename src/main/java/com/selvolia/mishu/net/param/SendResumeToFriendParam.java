package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

import java.util.ArrayList;

/**
 * 发送简历给好友 请求参数
 */
public class SendResumeToFriendParam extends a_2{

    @c_2
    public ArrayList<Integer> toUserIds;
    
    
    public SendResumeToFriendParam(){}
    public SendResumeToFriendParam(ArrayList<Integer> toUserIds) {
        super();
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        this.toUserIds = toUserIds;
    }
   
    
    
}
