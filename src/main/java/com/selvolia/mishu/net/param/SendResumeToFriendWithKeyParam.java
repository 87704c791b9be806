/*
 * Adds an @ParamField authKey to the recipient-list holder; its constructor passes the list to the
 * parent first, then stores the key.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.ParamField;

import java.util.ArrayList;

/**
 * 发送简历给好友 请求参数
 */
public class SendResumeToFriendWithKeyParam extends SendResumeToFriendParam{

    @ParamField
    public String authKey;
    
    public SendResumeToFriendWithKeyParam(ArrayList<Integer> toUserIds,
            String authKey) {
        super(toUserIds);
        this.authKey = authKey;
    }
    
}
