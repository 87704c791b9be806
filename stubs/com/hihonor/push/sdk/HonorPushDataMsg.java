// Stand-in for the Honor push SDK's HonorPushDataMsg: a received data message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final int version;
    private final int type;
    private final long msgId;
    private final String data;

    public HonorPushDataMsg(int version, int type, long msgId, String data) {
        this.version = version;
        this.type = type;
        this.msgId = msgId;
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getData() {
        return data;
    }
}
