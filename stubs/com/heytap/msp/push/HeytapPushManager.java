// Stand-in for the OPPO (Heytap) push SDK's HeytapPushManager: init, and register with app key/secret returning the register id to the callback.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_INITIALIZED = 1;
    public static final int CODE_INVALID_APP = 2;
    public static final int CODE_NOT_SUPPORTED = 3;
    private static Context appContext;

    public static synchronized void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        final int code;
        String registerId = "";
        Context app = context.getApplicationContext();
        String maker = Build.MANUFACTURER;
        if (app != appContext) {
            code = CODE_NOT_INITIALIZED;
        } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            code = CODE_INVALID_APP;
        } else if (!"OPPO".equalsIgnoreCase(maker) && !"OnePlus".equalsIgnoreCase(maker) && !"realme".equalsIgnoreCase(maker)) {
            // The Heytap push service ships with ColorOS devices only.
            code = CODE_NOT_SUPPORTED;
        } else {
            code = CODE_SUCCESS;
            String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = appKey + "|" + appSecret + "|" + app.getPackageName() + "|" + androidId;
            registerId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        final String id = registerId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(code, id);
            }
        });
    }
}
