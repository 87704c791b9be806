/*
 * Public-field summary of one conversation: unread count, last message text and its timestamp, a
 * show flag and an icon; toString prints all five.
 */
package com.selvolia.mishu.model;

public class MessageDto  {
    public int unReadCnt;
    public long lastMsgDate;
    public String lastMsg;
    public boolean show;
    public String icon;

    public MessageDto(){
    }

    @Override
    public String toString() {
        return "MessageDto [unReadCnt=" + unReadCnt + ", lastMsgDate=" + lastMsgDate + ", lastMsg=" + lastMsg + ", show=" + show + ", icon=" + icon + "]";
    }

}
