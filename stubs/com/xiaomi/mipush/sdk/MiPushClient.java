// Stand-in for the Xiaomi MiPush SDK's MiPushClient: registers with app id/key and sends the register result (regId) to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final long RESULT_SUCCESS = 0;
    public static final long RESULT_INVALID_APP = 1;

    public static void registerPush(Context context, String appId, String appKey) {
        ArrayList<String> arguments = new ArrayList<>();
        long resultCode = RESULT_INVALID_APP;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = appId + "|" + appKey + "|" + context.getPackageName() + "|" + androidId;
            arguments.add(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            resultCode = RESULT_SUCCESS;
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER)
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments));
    }
}
