// Stand-in for the vivo push SDK's PushClient: checks the app id/key meta-data, turns push on and issues the regId to the app's OpenClientPushMessageReceiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static final String KEY_APP_ID = "com.vivo.push.app_id";
    private static final String KEY_API_KEY = "com.vivo.push.api_key";
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_CONFIG_MISSING = 1;
    public static final int STATE_UNSUPPORTED = 101;
    private static PushClient instance;

    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushClient(app);
        }
        return instance;
    }

    /** The regId issued to this app before, or null. */
    public String getRegId() {
        return prefs().getString("regId", null);
    }

    public void initialize() throws VivoPushException {
        if (TextUtils.isEmpty(metaData(KEY_APP_ID)) || TextUtils.isEmpty(metaData(KEY_API_KEY))) {
            throw new VivoPushException("meta-data " + KEY_APP_ID + " / " + KEY_API_KEY + " missing");
        }
    }

    public void turnOnPush(final IPushActionListener listener) {
        final int state;
        String newRegId = null;
        if (TextUtils.isEmpty(metaData(KEY_APP_ID)) || TextUtils.isEmpty(metaData(KEY_API_KEY))) {
            state = STATE_CONFIG_MISSING;
        } else if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            state = STATE_UNSUPPORTED;
        } else {
            state = STATE_SUCCESS;
            if (TextUtils.isEmpty(getRegId())) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String seed = metaData(KEY_APP_ID) + "|" + context.getPackageName() + "|" + androidId;
                newRegId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                prefs().edit().putString("regId", newRegId).apply();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
        // A regId is announced to the app's receiver when it is first issued.
        if (newRegId != null) {
            context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                    .setPackage(context.getPackageName())
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, newRegId));
        }
    }

    private String metaData(String key) {
        Bundle metaData = context.getApplicationInfo().metaData;
        return metaData == null ? null : metaData.getString(key);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push_sdk", Context.MODE_PRIVATE);
    }
}
