// Stand-in for the MSA OAID SDK's MdidSdkHelper: the device-id host can't be had. InitCert accepts a PEM
// X.509 certificate that parses and is in its validity period; InitSdk refuses without one (code 1008616),
// else answers synchronously (1008610) with this device's ids, random UUIDs kept in the app's preferences
// as the system keeps them.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {
    private static final int INIT_INFO_RESULT_OK = 1008610;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;
    private static boolean certValid;
    private static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.UTF_8)));
            certificate.checkValidity();
            certValid = true;
        } catch (Exception e) {
            certValid = false;
        }
        return certValid;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (!certValid) {
            if (logOn) {
                Log.w("MdidSdkHelper", "cert not init or check not pass");
            }
            return INIT_ERROR_CERT_ERROR;
        }
        SharedPreferences ids = context.getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        listener.onSupport(new IdSupplierImpl(true, false, id(ids, "oaid"), id(ids, "vaid"), id(ids, "aaid")));
        return INIT_INFO_RESULT_OK;
    }

    private static String id(SharedPreferences ids, String key) {
        String value = ids.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            ids.edit().putString(key, value).apply();
        }
        return value;
    }
}
