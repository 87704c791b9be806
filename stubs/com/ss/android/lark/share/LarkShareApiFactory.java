// Stand-in for the Lark share SDK's LarkShareApiFactory: makes an api that keeps the last request and answers whether Lark is installed.
package com.ss.android.lark.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ss.android.lark.share.message.SendMessageToLark;

public class LarkShareApiFactory {
    static final String LARK_PACKAGE = "com.ss.android.lark";

    /** The last request handed to sendReq, for a test to read. */
    public static volatile SendMessageToLark.Req lastReq;

    public static ILarkShareApi createLarkShareApi(final Context context) {
        return new ILarkShareApi() {
            @Override
            public boolean sendReq(SendMessageToLark.Req req) {
                lastReq = req;
                try {
                    context.getPackageManager().getPackageInfo(LARK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
