// Stand-in for the Aliyun number-auth SDK's AuthUIConfig: the auth page's look, kept by setting name
// (e.g. "logBtnText"; two-value setters keep an Object[2]) for the stand-in page to read.
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    /** The value its setter was given (setLogBtnText: "logBtnText"), or fallback when it was not called. */
    @SuppressWarnings("unchecked")
    <T> T get(String name, T fallback) {
        return values.containsKey(name) ? (T) values.get(name) : fallback;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }

        public Builder setStatusBarHidden(boolean v) {
            return put("statusBarHidden", v);
        }

        public Builder setStatusBarColor(int v) {
            return put("statusBarColor", v);
        }

        public Builder setLightColor(boolean v) {
            return put("lightColor", v);
        }

        public Builder setNavHidden(boolean v) {
            return put("navHidden", v);
        }

        public Builder setNavColor(int v) {
            return put("navColor", v);
        }

        public Builder setNavReturnHidden(boolean v) {
            return put("navReturnHidden", v);
        }

        public Builder setNavText(String v) {
            return put("navText", v);
        }

        public Builder setNavTextColor(int v) {
            return put("navTextColor", v);
        }

        public Builder setLogoImgPath(String v) {
            return put("logoImgPath", v);
        }

        public Builder setLogoWidth(int v) {
            return put("logoWidth", v);
        }

        public Builder setLogoHeight(int v) {
            return put("logoHeight", v);
        }

        public Builder setLogoHidden(boolean v) {
            return put("logoHidden", v);
        }

        public Builder setLogoOffsetY(int v) {
            return put("logoOffsetY", v);
        }

        public Builder setNumberColor(int v) {
            return put("numberColor", v);
        }

        public Builder setNumberSize(int v) {
            return put("numberSize", v);
        }

        public Builder setNumFieldOffsetY(int v) {
            return put("numFieldOffsetY", v);
        }

        public Builder setSloganText(String v) {
            return put("sloganText", v);
        }

        public Builder setSloganTextColor(int v) {
            return put("sloganTextColor", v);
        }

        public Builder setSloganTextSize(int v) {
            return put("sloganTextSize", v);
        }

        public Builder setSloganOffsetY(int v) {
            return put("sloganOffsetY", v);
        }

        public Builder setAppPrivacyOne(String a, String b) {
            return put("appPrivacyOne", new Object[]{a, b});
        }

        public Builder setAppPrivacyTwo(String a, String b) {
            return put("appPrivacyTwo", new Object[]{a, b});
        }

        public Builder setAppPrivacyColor(int a, int b) {
            return put("appPrivacyColor", new Object[]{a, b});
        }

        public Builder setPrivacyBefore(String v) {
            return put("privacyBefore", v);
        }

        public Builder setPrivacyTextSize(int v) {
            return put("privacyTextSize", v);
        }

        public Builder setCheckBoxWidth(int v) {
            return put("checkBoxWidth", v);
        }

        public Builder setCheckBoxHeight(int v) {
            return put("checkBoxHeight", v);
        }

        public Builder setProtocolGravity(int v) {
            return put("protocolGravity", v);
        }

        public Builder setUncheckedImgPath(String v) {
            return put("uncheckedImgPath", v);
        }

        public Builder setCheckedImgPath(String v) {
            return put("checkedImgPath", v);
        }

        public Builder setPrivacyState(boolean v) {
            return put("privacyState", v);
        }

        public Builder setLogBtnToastHidden(boolean v) {
            return put("logBtnToastHidden", v);
        }

        public Builder setPrivacyMargin(int v) {
            return put("privacyMargin", v);
        }

        public Builder setPrivacyOffsetY(int v) {
            return put("privacyOffsetY", v);
        }

        public Builder setVendorPrivacyPrefix(String v) {
            return put("vendorPrivacyPrefix", v);
        }

        public Builder setVendorPrivacySuffix(String v) {
            return put("vendorPrivacySuffix", v);
        }

        public Builder setLogBtnText(String v) {
            return put("logBtnText", v);
        }

        public Builder setLogBtnTextSize(int v) {
            return put("logBtnTextSize", v);
        }

        public Builder setLogBtnTextColor(int v) {
            return put("logBtnTextColor", v);
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return put("logBtnBackgroundPath", v);
        }

        public Builder setLogBtnHeight(int v) {
            return put("logBtnHeight", v);
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            return put("logBtnMarginLeftAndRight", v);
        }

        public Builder setLogBtnOffsetY(int v) {
            return put("logBtnOffsetY", v);
        }

        public Builder setSwitchAccHidden(boolean v) {
            return put("switchAccHidden", v);
        }

        public Builder setSwitchAccText(String v) {
            return put("switchAccText", v);
        }

        public Builder setSwitchAccTextColor(int v) {
            return put("switchAccTextColor", v);
        }

        public Builder setSwitchAccTextSize(int v) {
            return put("switchAccTextSize", v);
        }

        public Builder setSwitchOffsetY(int v) {
            return put("switchOffsetY", v);
        }

        public Builder setPageBackgroundPath(String v) {
            return put("pageBackgroundPath", v);
        }

        public Builder setAuthPageActIn(String a, String b) {
            return put("authPageActIn", new Object[]{a, b});
        }

        public Builder setAuthPageActOut(String a, String b) {
            return put("authPageActOut", new Object[]{a, b});
        }

        public Builder setWebNavColor(int v) {
            return put("webNavColor", v);
        }

        public Builder setWebNavTextColor(int v) {
            return put("webNavTextColor", v);
        }

        public Builder setWebNavReturnImgPath(String v) {
            return put("webNavReturnImgPath", v);
        }

        public Builder setPrivacyAlertIsNeedShow(boolean v) {
            return put("privacyAlertIsNeedShow", v);
        }

        public Builder setTapPrivacyAlertMaskCloseAlert(boolean v) {
            return put("tapPrivacyAlertMaskCloseAlert", v);
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v) {
            return put("privacyAlertIsNeedAutoLogin", v);
        }

        public Builder setPrivacyAlertMaskIsNeedShow(boolean v) {
            return put("privacyAlertMaskIsNeedShow", v);
        }

        public Builder setPrivacyAlertMaskAlpha(float v) {
            return put("privacyAlertMaskAlpha", v);
        }

        public Builder setPrivacyAlertMaskColor(int v) {
            return put("privacyAlertMaskColor", v);
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] v) {
            return put("privacyAlertCornerRadiusArray", v);
        }

        public Builder setPrivacyAlertBackgroundColor(int v) {
            return put("privacyAlertBackgroundColor", v);
        }

        public Builder setPrivacyAlertTitleContent(String v) {
            return put("privacyAlertTitleContent", v);
        }

        public Builder setPrivacyAlertTitleBackgroundColor(int v) {
            return put("privacyAlertTitleBackgroundColor", v);
        }

        public Builder setPrivacyAlertTitleTextSize(int v) {
            return put("privacyAlertTitleTextSize", v);
        }

        public Builder setPrivacyAlertTitleTypeface(Typeface v) {
            return put("privacyAlertTitleTypeface", v);
        }

        public Builder setPrivacyAlertTitleColor(int v) {
            return put("privacyAlertTitleColor", v);
        }

        public Builder setPrivacyAlertContentAlignment(int v) {
            return put("privacyAlertContentAlignment", v);
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int v) {
            return put("privacyAlertContentHorizontalMargin", v);
        }

        public Builder setPrivacyAlertContentVerticalMargin(int v) {
            return put("privacyAlertContentVerticalMargin", v);
        }

        public Builder setPrivacyAlertCloseBtnShow(boolean v) {
            return put("privacyAlertCloseBtnShow", v);
        }

        public Builder setPrivacyAlertBtnTextSize(int v) {
            return put("privacyAlertBtnTextSize", v);
        }

        public Builder setPrivacyAlertBtnTypeface(Typeface v) {
            return put("privacyAlertBtnTypeface", v);
        }

        public Builder setPrivacyAlertBtnTextColor(int v) {
            return put("privacyAlertBtnTextColor", v);
        }

        public Builder setPrivacyAlertBtnBackgroundImgPath(String v) {
            return put("privacyAlertBtnBackgroundImgPath", v);
        }

        public Builder setPrivacyAlertBtnHeigth(int v) {
            return put("privacyAlertBtnHeigth", v);
        }

        public Builder setPrivacyAlertBtnWidth(int v) {
            return put("privacyAlertBtnWidth", v);
        }

        public Builder setPrivacyAlertWidth(int v) {
            return put("privacyAlertWidth", v);
        }

        public Builder setPrivacyAlertHeight(int v) {
            return put("privacyAlertHeight", v);
        }

        public Builder setPrivacyAlertAlignment(int v) {
            return put("privacyAlertAlignment", v);
        }
    }
}
