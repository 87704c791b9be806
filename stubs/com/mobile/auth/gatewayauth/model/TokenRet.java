// Stand-in for the Aliyun number-auth SDK's TokenRet: code, message, carrier and token of one result, as JSON.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String vendorName;
    private String token;

    public TokenRet(String code, String msg, String vendorName, String token) {
        this.code = code;
        this.msg = msg;
        this.vendorName = vendorName;
        this.token = token;
    }

    /** Null or unreadable text gives a TokenRet with every field null. */
    public static TokenRet fromJson(String json) {
        if (json == null) {
            return new TokenRet(null, null, null, null);
        }
        try {
            JSONObject o = new JSONObject(json);
            return new TokenRet(o.optString("code", null), o.optString("msg", null),
                    o.optString("vendorName", null), o.optString("token", null));
        } catch (JSONException e) {
            return new TokenRet(null, null, null, null);
        }
    }

    public String toJsonString() {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("vendorName", vendorName)
                    .put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getToken() {
        return token;
    }
}
