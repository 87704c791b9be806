// Stand-in for the Aliyun ZIM face SDK's ZIMFacade: install, the device meta info, and a verification answered from the outcome a test sets (not passed unless set).
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NOT_INSTALLED = 1001;
    public static final int CODE_BAD_CERTIFY_ID = 1002;
    public static final int CODE_USER_CANCELLED = 1003;

    private static volatile boolean installed = false;
    private static volatile boolean facePasses = false;

    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = context != null;
    }

    public static boolean isInstalled() {
        return installed;
    }

    /** Whether the user in front of the camera passes the next verification; false (cancelled) by default. */
    public static void setFacePasses(boolean passes) {
        facePasses = passes;
    }

    /** The device and app description the server needs to start a verification, as JSON. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            if (context != null) {
                meta.put("appName", context.getPackageName());
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                meta.put("appVersion", info.versionName);
            }
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return meta.toString();
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response;
        if (!installed) {
            response = new ZIMResponse(CODE_NOT_INSTALLED, "Z1001", "not installed");
        } else if (TextUtils.isEmpty(certifyId)) {
            response = new ZIMResponse(CODE_BAD_CERTIFY_ID, "Z1002", "certifyId is empty");
        } else if (facePasses) {
            response = new ZIMResponse(CODE_SUCCESS, "Z1000", "passed");
        } else {
            response = new ZIMResponse(CODE_USER_CANCELLED, "Z1003", "user cancelled");
        }
        callback.response(response);
    }

    public Context getContext() {
        return context;
    }
}
