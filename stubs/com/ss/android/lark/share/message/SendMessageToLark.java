// Stand-in for the Lark share SDK's SendMessageToLark: the share request.
package com.ss.android.lark.share.message;

public class SendMessageToLark {
    public static class Req {
        public LarkMediaMessage mMediaMessage;
    }
}
