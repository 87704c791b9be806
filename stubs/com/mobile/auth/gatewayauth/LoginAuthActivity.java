// Stand-in for the Aliyun number-auth SDK's auth page: the masked number, the privacy checkbox, the login button
// and the app's registered views, reporting clicks (700xxx) and results (600xxx) through PhoneNumberAuthHelper.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;
    private AuthUIConfig config;
    private CheckBox privacy;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.current();
        if (helper == null) {
            finish();
            return;
        }
        config = helper.authUIConfig != null ? helper.authUIConfig : new AuthUIConfig.Builder().create();
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundResource(helper.resource(config.get("pageBackgroundPath", null), "drawable"));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(body, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!config.get("logoHidden", false)) {
            ImageView logo = new ImageView(this);
            logo.setImageResource(helper.resource(config.get("logoImgPath", null), "drawable"));
            body.addView(logo);
        }
        TextView number = new TextView(this);
        number.setText(mask(helper.phoneNumber()));
        number.setTextColor(config.get("numberColor", Color.BLACK));
        body.addView(number);
        TextView slogan = new TextView(this);
        slogan.setText(config.get("sloganText", ""));
        body.addView(slogan);

        privacy = new CheckBox(this);
        privacy.setText(privacyText());
        privacy.setChecked(config.get("privacyState", false));
        privacy.setOnCheckedChangeListener((v, checked) ->
                helper.click(ResultCode.CODE_ERROR_USER_CHECKBOX, this, "{\"isChecked\":" + checked + "}"));
        body.addView(privacy);

        loginButton = new Button(this);
        loginButton.setText(config.get("logBtnText", "本机号码一键登录"));
        loginButton.setOnClickListener(v -> login());
        body.addView(loginButton);

        if (!config.get("switchAccHidden", false)) {
            Button switchButton = new Button(this);
            switchButton.setText(config.get("switchAccText", "切换到其他方式"));
            switchButton.setOnClickListener(v -> {
                helper.click(ResultCode.CODE_ERROR_USER_SWITCH, this, null);
                helper.deliver(false, ResultCode.CODE_ERROR_USER_SWITCH, "用户切换其他登录方式", null);
                finish();
            });
            body.addView(switchButton);
        }

        // the app's own views (AuthRegisterViewConfig) go into the page with their own layout params
        for (AuthRegisterViewConfig registered : helper.registerViews.values()) {
            View view = registered.getView();
            if (view == null) {
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
        }
        setContentView(root);
        helper.page = this;
        helper.deliver(true, ResultCode.CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null);
    }

    private void login() {
        boolean checked = privacy.isChecked();
        helper.click(ResultCode.CODE_ERROR_USER_LOGIN_BTN, this, "{\"isChecked\":" + checked + "}");
        if (checked) {
            setLoading(true);
            helper.issueToken();
        } else if (config.get("privacyAlertIsNeedShow", false)) {
            new AlertDialog.Builder(this)
                    .setTitle(config.get("privacyAlertTitleContent", ""))
                    .setMessage(privacyText())
                    .setCancelable(config.get("tapPrivacyAlertMaskCloseAlert", true))
                    .setPositiveButton("同意并继续", (dialog, which) -> {
                        privacy.setChecked(true);
                        if (config.get("privacyAlertIsNeedAutoLogin", false)) {
                            login();
                        }
                    })
                    .show();
        } else if (!config.get("logBtnToastHidden", false)) {
            Toast.makeText(this, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
        }
    }

    /** While loading (after a token was handed out) the login button is off; hideLoginLoading turns it back on. */
    void setLoading(boolean loading) {
        loginButton.setEnabled(!loading);
    }

    private String privacyText() {
        String carrier = helper.getCurrentCarrierName();
        String vendor = "CMCC".equals(carrier) ? "中国移动" : "CUCC".equals(carrier) ? "中国联通"
                : "CTCC".equals(carrier) ? "中国电信" : "";
        StringBuilder text = new StringBuilder(config.get("privacyBefore", ""))
                .append(config.get("vendorPrivacyPrefix", "《")).append(vendor).append("认证服务条款")
                .append(config.get("vendorPrivacySuffix", "》"));
        for (String key : new String[]{"appPrivacyOne", "appPrivacyTwo"}) {
            Object[] entry = config.get(key, null);
            if (entry != null) {
                text.append(entry[0]);
            }
        }
        return text.toString();
    }

    private static String mask(String number) {
        return number.length() >= 7
                ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : "****";
    }

    @Override
    public void onBackPressed() {
        helper.click(ResultCode.CODE_ERROR_USER_CANCEL, this, null);
        helper.deliver(false, ResultCode.CODE_ERROR_USER_CANCEL, "用户取消登录", null);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (config != null) {
            String[] out = PhoneNumberAuthHelper.animNames(config.get("authPageActOut", null));
            overridePendingTransition(helper.anim(out[0]), helper.anim(out[1]));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null && helper.page == this) {
            helper.page = null;
        }
    }
}
