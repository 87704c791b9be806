// Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver: takes the SDK's broadcast and calls the app's register-result callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_ARGUMENTS = "commandArguments";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && MiPushClient.COMMAND_REGISTER.equals(intent.getStringExtra(EXTRA_COMMAND))) {
            ArrayList<String> arguments = intent.getStringArrayListExtra(EXTRA_ARGUMENTS);
            onReceiveRegisterResult(context, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                    intent.getLongExtra(EXTRA_RESULT_CODE, -1), arguments));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
