// Stand-in for the Getui push SDK's PushManager: initialise from the PUSH_APPID meta-data and hand the client id to the registered GTIntentService (and, as the older SDK, to the app's action broadcast).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "GetuiSdk";
    private static final String KEY_APP_ID = "PUSH_APPID";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private boolean clientIdPending;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        attach(context);
        Bundle metaData = this.context.getApplicationInfo().metaData;
        if (metaData == null) {
            // the manifest's meta-data, as the SDK reads it
            try {
                metaData = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                metaData = null;
            }
        }
        String appId = metaData == null ? null : metaData.getString(KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "initialize failed: meta-data " + KEY_APP_ID + " is missing");
            return;
        }
        String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = appId + "|" + this.context.getPackageName() + "|" + androidId;
        clientId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        clientIdPending = true;
        deliverClientId();
        // as the older SDK, also to the app's receivers of "com.igexin.sdk.action.<appid>" (action 10002)
        final Intent old = new Intent("com.igexin.sdk.action." + appId).setPackage(this.context.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", clientId);
        final Context app = this.context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(old);
            }
        });
    }

    /** The receipt of a pass-through message to the push server; there is none here, so a receipt of a known message just counts as sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        attach(context);
        intentService = service;
        deliverClientId();
    }

    /** A new application context is a new process: nothing registered or initialised in it yet. */
    private void attach(Context context) {
        Context app = context.getApplicationContext();
        if (app != this.context) {
            this.context = app;
            clientId = null;
            clientIdPending = false;
            intentService = null;
        }
    }

    private void deliverClientId() {
        if (!clientIdPending || intentService == null) {
            return;
        }
        clientIdPending = false;
        final Context app = context;
        final String cid = clientId;
        final Class<? extends GTIntentService> service = intentService;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    service.newInstance().onReceiveClientId(app, cid);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot create " + service.getName(), e);
                }
            }
        });
    }
}
