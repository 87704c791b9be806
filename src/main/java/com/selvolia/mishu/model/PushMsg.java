package com.selvolia.mishu.model;

public class PushMsg {

    /** Id of the message, confirmed back to the server when present. */
    public String msgid;
    public String tl;
    public String mc;
    public CB cb;

    @Override
    public String toString() {
        // cb is printed under the label _additonParam, not under its field name.
        return "PushMsg [tl=" + tl + ", mc=" + mc + ", _additonParam=" + cb + "]";
    }

    public static class CB {
        /**
         * 消息类型
         */
        public int    mt;

        /**
         * 消息发送者uid
         */
        public String uid;

        /**
         * 消息发送者userKey
         */
        public String uk;

        /**
         * 发送者icon
         */
        public String icon;

        /**
         * 跳转类型
         */
        public String jk;

        /**
         * 跳转目标ID
         */
        public int    jid;

        /**
         * 进入模式
         */
        public String lm;

        public int    questionId;//反馈ID

        public int    answerId;//回复ID

        public String name; //发送者姓名

        /** The company of a company letter, the feed, topic and event a push opens, its web page and trace code. */
        public long ecompId;
        public long feedId;
        public long tid;
        public long acId;
        public String h5;
        public String tc;

        @Override
        public String toString() {
            // questionId, answerId and name are left out of this output.
            return "CB [mt=" + mt + ", uid=" + uid + ", uk=" + uk + ", icon=" + icon + ", jid=" + jid + ", jk=" + jk + ", lm=" + lm + "]";
        }
    }
}
