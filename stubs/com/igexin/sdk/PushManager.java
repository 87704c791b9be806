// Stand-in for the Getui push SDK's PushManager: initialise from the PUSH_APPID meta-data and hand the client id to the registered GTIntentService.
package com.igexin.sdk;

import android.content.Context;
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
