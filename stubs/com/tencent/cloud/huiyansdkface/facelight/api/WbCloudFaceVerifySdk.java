// Stand-in for the Tencent Cloud face SDK's WbCloudFaceVerifySdk: checks the input data at login and answers a verification from the outcome a test sets (not passed unless set).
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    public static final String DOMAIN_PARAMS = "WBFaceErrorDomainParams";
    public static final String DOMAIN_NATIVE_PROCESS = "WBFaceErrorDomainNativeProcess";

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private static volatile boolean facePasses = false;

    private InputData loggedIn;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Whether the user in front of the camera passes the next verification; false (cancelled) by default. */
    public static void setFacePasses(boolean passes) {
        facePasses = passes;
    }

    /** Logs in with the "inputData" of the bundle; every field must be filled. */
    public void initAdvSdk(Context context, Bundle bundle, WbCloudFaceVerifyLoginListener listener) {
        Serializable data = bundle != null ? bundle.getSerializable("inputData") : null;
        String missing = data instanceof InputData ? ((InputData) data).firstEmptyField() : "inputData";
        if (missing != null) {
            listener.onLoginFailed(new WbFaceError(DOMAIN_PARAMS, "-1", missing + " is empty"));
            return;
        }
        synchronized (this) {
            loggedIn = (InputData) data;
        }
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceVerifyResult result;
        if (getInputData() == null) {
            result = new WbFaceVerifyResult(false, new WbFaceError(DOMAIN_NATIVE_PROCESS, "-2", "not logged in"));
        } else if (facePasses) {
            result = new WbFaceVerifyResult(true, null);
        } else {
            result = new WbFaceVerifyResult(false, new WbFaceError(DOMAIN_NATIVE_PROCESS, "-3", "user cancelled"));
        }
        listener.onFinish(result);
    }

    public synchronized void release() {
        loggedIn = null;
    }

    /** The input data of the current login, or null when not logged in. */
    public synchronized InputData getInputData() {
        return loggedIn;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String licence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }

        String firstEmptyField() {
            String[] names = {"faceId", "orderNo", "appId", "version", "nonce", "userId", "sign", "licence"};
            String[] values = {faceId, orderNo, appId, version, nonce, userId, sign, licence};
            for (int i = 0; i < names.length; i++) {
                if (TextUtils.isEmpty(values[i])) {
                    return names[i];
                }
            }
            return mode == null ? "mode" : null;
        }
    }
}
