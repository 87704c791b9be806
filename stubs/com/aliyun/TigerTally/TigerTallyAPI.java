// Stand-in for the Aliyun TigerTally (WAF) SDK's TigerTallyAPI: init with the app key, then sign data with an HMAC-SHA256 keyed by it.
package com.aliyun.TigerTally;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TigerTallyAPI {
    /** How much device data the SDK may collect: NOT_GRANTED before the user agreed to the privacy terms. */
    public enum CollectType {
        NOT_GRANTED
    }

    private static String appKey;
    private static CollectType collectType;

    /** Returns 0 on success, -1 without a context or app key. */
    public static synchronized int init(Context context, String key, CollectType type) {
        if (context == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        appKey = key;
        collectType = type;
        return 0;
    }

    /** Base64 of HMAC-SHA256(app key, type byte + data); null before a successful init or without data. */
    public static String vmpSign(int type, byte[] data) {
        String key;
        synchronized (TigerTallyAPI.class) {
            key = appKey;
        }
        if (key == null || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update((byte) type);
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized CollectType getCollectType() {
        return collectType;
    }
}
