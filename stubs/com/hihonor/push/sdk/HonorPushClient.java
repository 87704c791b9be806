// Stand-in for the Honor push SDK's HonorPushClient: support check, init and the push token (to the callback, or to HonorMessageService.onNewToken on auto-init).
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class HonorPushClient {
    private static final String TAG = "HonorPushSdk";
    private static final String MESSAGING_EVENT = "com.hihonor.push.action.MESSAGING_EVENT";
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_NOT_SUPPORTED = 2;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /** The Honor push service ships with the system of Honor's own devices. */
    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public synchronized void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
        if (autoInitToken && checkSupportHonorPush(this.context)) {
            deliverNewToken(token(this.context));
        }
    }

    public synchronized void getPushToken(final HonorPushCallback<String> callback) {
        final Context app = context;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (app == null) {
                    callback.onFailure(ERROR_NOT_INITIALIZED, "HonorPushClient is not initialised");
                } else if (!checkSupportHonorPush(app)) {
                    callback.onFailure(ERROR_NOT_SUPPORTED, "Honor push is not supported on this device");
                } else {
                    callback.onSuccess(token(app));
                }
            }
        });
    }

    private static String token(Context app) {
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "honor|" + app.getPackageName() + "|" + androidId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private void deliverNewToken(final String token) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Log.e(TAG, "no service declared for " + MESSAGING_EVENT);
            return;
        }
        final String name = services.get(0).serviceInfo.name;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((HonorMessageService) Class.forName(name).newInstance()).onNewToken(token);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot create " + name, e);
                }
            }
        });
    }
}
