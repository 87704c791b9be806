// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver: takes the SDK's broadcast and calls the app's regId callback.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "regId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction()) && intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
