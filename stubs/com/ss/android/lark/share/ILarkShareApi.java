// Stand-in for the Lark share SDK's share api: sends a request to Lark.
package com.ss.android.lark.share;

import com.ss.android.lark.share.message.SendMessageToLark;

public interface ILarkShareApi {
    boolean sendReq(SendMessageToLark.Req req);
}
