// Stand-in for the DingTalk share SDK's DDShareApiFactory: makes an api that keeps the last request and asks PackageManager whether DingTalk is installed.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    static final String DD_PACKAGE = "com.alibaba.android.rimet";

    /** The last request handed to sendReq, for a test to read. */
    public static volatile SendMessageToDD.Req lastReq;

    public static IDDShareApi createDDShareApi(final Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                lastReq = req;
                return isDDAppInstalled();
            }
        };
    }
}
