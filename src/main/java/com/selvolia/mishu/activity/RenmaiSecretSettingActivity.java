/*
 * Shows three privacy choices and saves them: who may send friend requests, who may see the user's
 * work background, and whether search and recommendations may find the user. onCreate gives each
 * PrivacySettingView a title, its labels and a parallel array of values, then requests the stored
 * values. LoadSettingsSuccessListener sets each view to its stored number. The save button wired
 * in onResume posts the three current values, and only a successful save closes the page.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.PrivacySettingView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 人脉隐私设置画面
 */
public class RenmaiSecretSettingActivity extends BaseActivity {

    /**
     * Each view pairs the label at index i with values[i]; the numbers loaded and saved are these
     * values, not label positions.
     */
    PrivacySettingView friendsSetting;
    PrivacySettingView occupationSetting;
    PrivacySettingView searchSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renmai_secret_setting);

        friendsSetting = (PrivacySettingView) findViewById(R.id.friends_set);
        occupationSetting = (PrivacySettingView) findViewById(R.id.occupation_set);
        searchSetting = (PrivacySettingView) findViewById(R.id.search_set);

        PrivacySettingView.OptionData friendsOption = new PrivacySettingView.OptionData();
        friendsOption.title = "加好友设置";
        friendsOption.options = new String[] { "所有人(需要验证信息)", "我的好友的朋友(二度人脉)", "仅接受好友推荐的人", "不接受任何人的好友申请" };
        // The values are not in label order: the fourth choice, which accepts no friend requests
        // at all, is 0.
        friendsOption.values = new int[] { 1, 2, 3, 0 };
        friendsSetting.setOptions(friendsOption);

        PrivacySettingView.OptionData occupationOption = new PrivacySettingView.OptionData();
        occupationOption.title = "谁可以看我的职业背景";
        occupationOption.options = new String[] { "我的好友的朋友(二度人脉)", "所有人", "仅一度好友", "禁止所有人看" };
        // For example, the first label, friends of friends, stands for 2, and forbidding everyone
        // is 0.
        occupationOption.values = new int[] { 2, 3, 1, 0 };
        occupationSetting.setOptions(occupationOption);

        PrivacySettingView.OptionData searchsettingOption = new PrivacySettingView.OptionData();
        searchsettingOption.title = "允许别人通过搜索和推荐找到我?";
        searchsettingOption.options = new String[] { "允许", "禁止" };
        // Allow is 1 and forbid is 2.
        searchsettingOption.values = new int[] { 1, 2 };
        searchSetting.setOptions(searchsettingOption);

        // Loaded once per creation; on an error, the views keep whatever setOptions gave them.
        loadSettings();

    }

    @Override
    protected void onResume() {
        // The save listener is attached again on every resume.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "人脉隐私设置", true, false, R.layout.activity_actionbar_text);
        TextView tvSave = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        tvSave.setText("保存");
        tvSave.setOnClickListener(new SaveSettingsClickListener(this));
        super.onResume();
    }

    @Override
    public String getTraceCode() {
        return "P000000080";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            ActivityUtils.finishAnimation(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始加载设置
     */
    public void loadSettings() {

        // The load request carries no parameters.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ApiClient.request("/a/t/user/my-sns-priv-setting.json", params, new LoadSettingsSuccessListener(this), new LoadSettingsErrorListener(
                this));
    }

    /**
     * 保存配置
     */
    final void saveSettings() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // makeFriendPrivacy and backgroundSecret are sent as strings; connectionSecret is sent as
        // getValue returns it.
        params.put("makeFriendPrivacy", "" + friendsSetting.getValue());
        params.put("backgroundSecret", "" + occupationSetting.getValue());
        params.put("connectionSecret", searchSetting.getValue());

        ApiClient.request("/a/t/user/my-sns-priv-setting/save.json", params, new SaveSettingsSuccessListener(this),
                new SaveSettingsErrorListener(this));
    }

    static class SaveSettingsClickListener implements View.OnClickListener {
        private final RenmaiSecretSettingActivity activity;

        SaveSettingsClickListener(RenmaiSecretSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveSettings();
        }
    }

    /** The stored choices (data.makeFriendPrivacy, backgroundSecret, connectionSecret) are shown checked. */
    static class LoadSettingsSuccessListener implements Response.Listener<JSONObject> {
        private final RenmaiSecretSettingActivity activity;

        LoadSettingsSuccessListener(RenmaiSecretSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            JSONObject data = response.optJSONObject("data");
            if (response.optInt("status") != 0 || data == null) {
                ToastUtil.show(activity, response.optString("msg", "加载失败"));
                return;
            }
            // A missing key passes -1 to setValue.
            activity.friendsSetting.setValue(data.optInt("makeFriendPrivacy", -1));
            activity.occupationSetting.setValue(data.optInt("backgroundSecret", -1));
            activity.searchSetting.setValue(data.optInt("connectionSecret", -1));
        }
    }

    static class LoadSettingsErrorListener implements Response.ErrorListener {
        private final RenmaiSecretSettingActivity activity;

        LoadSettingsErrorListener(RenmaiSecretSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only a toast is shown; saving still sends whatever values the views hold.
            ToastUtil.show(activity, "网络异常，请稍后重试");
        }
    }

    /** Saved: the page closes; refused: the server's message. */
    static class SaveSettingsSuccessListener implements Response.Listener<JSONObject> {
        private final RenmaiSecretSettingActivity activity;

        SaveSettingsSuccessListener(RenmaiSecretSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A non-zero status shows the server's msg, or a default text, and keeps the page open
            // for another try.
            if (response.optInt("status") != 0) {
                ToastUtil.show(activity, response.optString("msg", "保存失败"));
                return;
            }
            ToastUtil.show(activity, "保存成功");
            activity.finish();
            ActivityUtils.finishAnimation(activity);
        }
    }

    static class SaveSettingsErrorListener implements Response.ErrorListener {
        private final RenmaiSecretSettingActivity activity;

        SaveSettingsErrorListener(RenmaiSecretSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On a network failure only a toast is shown, and the page stays open.
            ToastUtil.show(activity, "保存失败，请稍后重试");
        }
    }
}
