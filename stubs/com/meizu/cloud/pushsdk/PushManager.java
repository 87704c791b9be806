// Stand-in for the Meizu push SDK's PushManager: registers with app id/key and sends the register feedback (push id) to the app's MzPushMessageReceiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        String pushId = null;
        // Meizu push runs on Flyme devices only; a bad id/key or another device gets a feedback without push id.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = appId + "|" + appKey + "|" + context.getPackageName() + "|" + androidId;
            pushId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
    }
}
