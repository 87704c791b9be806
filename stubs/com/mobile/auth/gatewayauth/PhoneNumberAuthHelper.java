// Stand-in for the Aliyun number-auth SDK's PhoneNumberAuthHelper: checks the SIM, carrier and mobile data of
// the device, computes tokens from the app's secret and the SIM, and shows a plain auth page (LoginAuthActivity).
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private String secretInfo;
    private int tokensIssued;
    AuthUIConfig authUIConfig;
    final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    LoginAuthActivity page;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    /** One helper per application; a listener passed here replaces the auth listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PhoneNumberAuthHelper(app);
        }
        if (listener != null) {
            instance.authListener = listener;
        }
        return instance;
    }

    static synchronized PhoneNumberAuthHelper current() {
        return instance;
    }

    public void setAuthSDKInfo(String secretInfo) {
        this.secretInfo = secretInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    /** "CMCC", "CUCC" or "CTCC" from the SIM's MCC+MNC, "" for any other or no SIM. */
    public String getCurrentCarrierName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "";
        }
    }

    /** The result comes to the auth listener: 600024 when one-tap login can run, else the reason. */
    public void checkEnvAvailable(int type) {
        String code = type == SERVICE_TYPE_AUTH || type == SERVICE_TYPE_LOGIN
                ? envFailure() : ResultCode.CODE_ERROR_ENV_CHECK_FAIL;
        if (code == null) {
            deliver(true, ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, "终端环境检查支持认证", null);
        } else {
            deliver(false, code, "终端环境检查失败", null);
        }
    }

    /** Prefetches the number; not allowed while the auth page is shown. */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String code = page != null ? ResultCode.CODE_ERROR_CALL_PRE_LOGIN_IN_AUTH_PAGE : envFailure();
        final String vendor = getCurrentCarrierName();
        mainHandler.post(() -> {
            if (code == null) {
                listener.onTokenSuccess(vendor);
            } else {
                listener.onTokenFailed(vendor, new TokenRet(code, "预取号失败", vendor, null).toJsonString());
            }
        });
    }

    /** Opens the auth page; 600001 comes when it is shown, the token when its login button is used. */
    public void getLoginToken(Context context, int timeout) {
        String code = envFailure();
        if (code != null) {
            deliver(false, code, "唤起授权页失败", null);
            return;
        }
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && authUIConfig != null) {
            String[] in = animNames(authUIConfig.get("authPageActIn", null));
            ((Activity) context).overridePendingTransition(anim(in[0]), anim(in[1]));
        }
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
        }
    }

    public void hideLoginLoading() {
        if (page != null) {
            page.setLoading(false);
        }
    }

    /** Null when the secret is set, a SIM of a known carrier is ready and mobile data is on; else the code why not. */
    private String envFailure() {
        if (TextUtils.isEmpty(secretInfo)) {
            return ResultCode.CODE_ERROR_ANALYZE_SDK_INFO;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return ResultCode.CODE_ERROR_NO_SIM_FAIL;
        }
        if (getCurrentCarrierName().isEmpty()) {
            return ResultCode.CODE_ERROR_UNKNOWN_CARRIER;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile == null || !mobile.isConnected()) {
            return ResultCode.CODE_ERROR_NO_MOBILE_NETWORK_FAIL;
        }
        return null;
    }

    /** The SIM's number when the app may read it, else "". */
    String phoneNumber() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Called by the page's login button: a one-use token, HMAC-SHA256 of carrier, number and a count under the secret. */
    void issueToken() {
        String carrier = getCurrentCarrierName();
        if (envFailure() != null) {
            deliver(false, ResultCode.CODE_GET_TOKEN_FAIL, "获取token失败", null);
            return;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretInfo.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal((carrier + ":" + phoneNumber() + ":" + (++tokensIssued))
                    .getBytes(StandardCharsets.UTF_8));
            deliver(true, ResultCode.CODE_SUCCESS, "获取token成功",
                    Base64.encodeToString(sign, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING));
        } catch (GeneralSecurityException e) {
            deliver(false, ResultCode.CODE_GET_TOKEN_FAIL, e.getMessage(), null);
        }
    }

    void deliver(final boolean success, String code, String msg, String token) {
        final String ret = new TokenRet(code, msg, getCurrentCarrierName(), token).toJsonString();
        mainHandler.post(() -> {
            TokenResultListener listener = authListener;
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onTokenSuccess(ret);
            } else {
                listener.onTokenFailed(ret);
            }
        });
    }

    void click(String code, Context context, String json) {
        if (uiClickListener != null) {
            uiClickListener.onClick(code, context, json);
        }
    }

    static String[] animNames(Object value) {
        Object[] pair = value instanceof Object[] ? (Object[]) value : new Object[2];
        return new String[]{(String) pair[0], (String) pair[1]};
    }

    /** A resource of the app named by the UI config (e.g. setLogoImgPath("am_login_ic_logo")), 0 when absent. */
    int resource(String name, String type) {
        return name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    int anim(String name) {
        return resource(name, "anim");
    }
}
