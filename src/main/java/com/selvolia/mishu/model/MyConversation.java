package com.selvolia.mishu.model;

import com.easemob.chat.EMConversation;

import d.a.a.a.a_2;
import d.a.a.a.b_2;
import d.a.a.a.d_2;
import d.a.a.a.e;

@e(a = "lietoucompanyletter")
public class MyConversation {

    public @a_2 @b_2(a = "_id")
           @d_2
           long             id;                      //ID
    private                         EMConversation conversation;            // 会话
    private @b_2(a = "lastMsgTime") long           lastMsgTime;             // 会话最后时间
    private @b_2(a = "type")        int            type;                    // 会话类型
    private @b_2(a = "unReadCount") int            unReadCount; // 未读条数

    public MyConversation() {
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
