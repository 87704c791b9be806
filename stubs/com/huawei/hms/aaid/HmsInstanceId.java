// Stand-in for the Huawei HMS push kit's HmsInstanceId: issues the push token, returned directly from EMUI 10 on, else sent to the app's HmsMessageService.onNewToken.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HmsInstanceId {
    private static final String TAG = "HmsSdk";
    private static final String MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final int STATUS_ARGUMENTS_INVALID = 1;
    public static final int STATUS_SERVICE_MISSING = 2;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(STATUS_ARGUMENTS_INVALID, "appId and scope are required");
        }
        String emui = systemProperty("ro.build.version.emui");
        boolean huawei = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(emui);
        if (!huawei) {
            throw new ApiException(STATUS_SERVICE_MISSING, "HMS Core is not available on this device");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = appId + "|" + scope + "|" + context.getPackageName() + "|" + androidId;
        String token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (emuiMajor(emui) >= 10) {
            return token;
        }
        deliverNewToken(token);
        return "";
    }

    private void deliverNewToken(final String token) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Log.e(TAG, "no service declared for " + MESSAGING_EVENT);
            return;
        }
        final String name = services.get(0).serviceInfo.name;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    HmsMessageService service = (HmsMessageService) Class.forName(name).newInstance();
                    service.onNewToken(token, new Bundle());
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot create " + name, e);
                }
            }
        });
    }

    /** "EmotionUI_10.1.0" gives 10; no EMUI gives 0. */
    private static int emuiMajor(String emui) {
        if (emui == null) {
            return 0;
        }
        Matcher m = Pattern.compile("(\\d+)").matcher(emui);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
