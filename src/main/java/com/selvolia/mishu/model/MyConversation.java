/*
 * Row of the lietoucompanyletter table, mapped by Sprinkles annotations, tying a chat conversation
 * to its last message time, type and unread count.
 */
package com.selvolia.mishu.model;

import com.easemob.chat.EMConversation;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("lietoucompanyletter")
public class MyConversation {

    /**
     * Auto-incremented key column _id, assigned by the database when a row is inserted.
     */
    public @AutoIncrement @Column("_id")
           @Key
           long             id;                      //ID
    private                         EMConversation conversation;            // 会话
    private @Column("lastMsgTime") long           lastMsgTime;             // 会话最后时间
    private @Column("type")        int            type;                    // 会话类型
    private @Column("unReadCount") int            unReadCount; // 未读条数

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
