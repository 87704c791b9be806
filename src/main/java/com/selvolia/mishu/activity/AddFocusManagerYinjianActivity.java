/*
 * Lets the user write a message asking an introducer (introducerId) to introduce them to another
 * user, and posts it. onCreate reads the ids and the target's name, company and job title from the
 * launching intent. initViews then builds a default message from them, shows it as the hint and
 * hooks updateCounter to every text change. updateCounter keeps a weighted count against a limit
 * of 70 and disables the submit button above it. Submitting shows sendingDialog and posts the
 * typed text, or the default message when the box is empty; the listeners dismiss the dialog and
 * close the page on status 0.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 写引荐 页面
 */
public class AddFocusManagerYinjianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown in onClick right before sendReferral and dismissed by both request listeners, which
     * reach it through their activity reference.
     */
    public LoadingDialog sendingDialog;
    protected Gson requestHelper;

    private Button submitButton;
    EditText messageEdit;
    Context context;
    /**
     * Built in initViews and used three ways: as the hint, as the text filled in when the empty
     * box is tapped, and as the posted content when the box is empty. updateCounter may reset it
     * to an empty string.
     */
    private String defaultMessage;
    private int introducerId;
    /**
     * One red span object, reused for every over-limit counter.
     */
    private ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
    /**
     * Counts calls to updateCounter; the first call comes from initViews.
     */
    private int editCount = 0;

    private int fromUserId;
    private String jobTitle;
    private String userName;

    private String companyName;

    private String otherName;

    private TextView textCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fri_yinjian_act);
        ViewUtils.initRootView(findViewById(R.id.root_view), this);
        this.context = this;
        sendingDialog = new LoadingDialog(context, "正在发送");
        this.requestHelper = new Gson();
        // Missing extras give -1 for the ids and null for the strings; a null name, company or
        // title appears as the text null inside the default message, because Java string
        // concatenation writes null that way.
        this.fromUserId = getIntent().getIntExtra("fromUserId", -1);
        this.introducerId = getIntent().getIntExtra("introducerId", -1);
        this.jobTitle = getIntent().getStringExtra("jobTitle");
        this.companyName = getIntent().getStringExtra("companyName");
        this.userName = getIntent().getStringExtra("userName");
        this.otherName = getIntent().getStringExtra("otherName");
        initViews();
    }

    @Override
    protected void onResume() {
        // The action bar is set up again on every resume, before super.onResume.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "求引荐", true,
                false, R.layout.activity_actionbar_none);
        super.onResume();
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        this.messageEdit = (EditText) findViewById(R.id.message);
        defaultMessage = "我想认识" + userName + "（" + companyName + jobTitle + "），帮我引荐一下吧。";
        messageEdit.setHint(defaultMessage);
        this.messageEdit.setOnClickListener(this);
        this.textCount = (TextView) findViewById(R.id.textcount);
        // The counter starts from the weight of the default message, since the hint stands in for
        // the message until the user types.
        textCount.setText(getWeightedLength(defaultMessage) + "/70");
        // Called once here so the counter and button state match the default message before any
        // typing; this is call number one for editCount.
        updateCounter();
        this.messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCounter();
            }

        });

    }

    /**
     * ASCII characters count as half, all others as one; the sum is rounded.
     */
    private long getWeightedLength(CharSequence first) {
        if (TextUtils.isEmpty(first)) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < first.length(); i++) {
            char c = first.charAt(i);
            // Only chars 1 to 126 count as half; char 0 and char 127 count as one, like every
            // other character.
            if ((c > 0) && (c < 127)) {
                length += 0.5;
            } else {
                length += 1;
            }
        }
        // Halves round up: "ab中" sums 0.5 + 0.5 + 1 = 2 and gives 2, "abc" sums 1.5 and gives 2,
        // and a single "a" sums 0.5 and gives 1.
        return Math.round(length);
    }

    /**
     * With an empty box the count shown is that of defaultMessage; with text it is that of the
     * text. Above 70 the counter shows only the excess: a weight of 75 shows -5/70 with the -5 in
     * red, and the submit button is made unclickable with the unclickable background.
     */
    final void updateCounter() {
        editCount++;
        if (getWeightedLength(messageEdit.getText()) == 0) {
            // Only the call from initViews and the next one keep the default on an empty box. From
            // the third call on, an empty box drops both the default message and the hint, so the
            // counter falls to 0/70 and an empty box then posts an empty message.
            if (editCount > 2) {
                defaultMessage = "";
                messageEdit.setHint("");
            }

            if (getWeightedLength(defaultMessage) > 70) {
                String weight = "" + getWeightedLength(defaultMessage);
                String content = weight + "/70";
                String weight2 = "-" + (getWeightedLength(defaultMessage) - 70);
                String content2 = weight2 + "/70";
                SpannableStringBuilder style = new SpannableStringBuilder(content2);
                style.setSpan(redSpan, 0, weight2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置文字
                textCount.setText(style);
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.unclickable);
            } else {
                textCount.setText(getWeightedLength(defaultMessage) + "/70");
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
            }
        } else {
            String weight = "" + getWeightedLength(messageEdit.getText());
            String content = weight + "/70";
            if (getWeightedLength(messageEdit.getText()) > 70) {

                String weight2 = "-" + (getWeightedLength(messageEdit.getText()) - 70);
                String content2 = weight2 + "/70";
                SpannableStringBuilder style = new SpannableStringBuilder(content2);
                style.setSpan(redSpan, 0, weight2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置文字
                textCount.setText(style);
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.unclickable);
            } else {
                textCount.setText(content);
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.applyExitAnimation(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.submit:
                MobclickAgent.onEvent(this, "qyj_page", getString(R.string.umeng_introduce_send));
                // Checked again here even though updateCounter already makes the button
                // unclickable above 70.
                if (getWeightedLength(messageEdit.getText()) > 70) {
                    ToastUtils.show("字数超过限值，请修改后重新发送！");
                } else {
                    sendingDialog.showLoading();
                    sendReferral();
                }
                break;
            case R.id.message:
                if (TextUtils.isEmpty(messageEdit.getText())) {
                    // Tapping the empty box turns the hint into real text with the cursor at its
                    // end. The explicit updateCounter call follows the one the text watcher
                    // already made for setText.
                    messageEdit.setText(defaultMessage);
                    messageEdit.setSelection(messageEdit.length());
                    updateCounter();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (20 == resultCode) {
            intent.getExtras().getInt("userId");
            intent.getExtras().getInt("relation");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 发送引荐
     */
    private void sendReferral() {
        String extInfo = messageEdit.getText().toString();
        // An empty box falls back to defaultMessage, which is empty once updateCounter has dropped
        // it; the chosen text goes through StringUtil.encode before posting.
        String refex = StringUtil.encode((!TextUtils.isEmpty(extInfo)) ? extInfo : defaultMessage);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("introducerId", introducerId);
        // toUserId is filled from the fromUserId extra.
        params.put("toUserId", fromUserId);
        params.put("referralsExtInfo", refex);

        ApiClient.post("/a/t/sns/send-referrals.json", params,
                new SendReferralListener(this),
                new SendReferralErrorListener(this));

    }

    /** The referral was asked for: the page closes; a refused request shows why. */
    static class SendReferralListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
        private final AddFocusManagerYinjianActivity activity;

        SendReferralListener(AddFocusManagerYinjianActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(org.json.JSONObject response) {
            // Dismissed first so the dialog closes whatever the status. A non-zero status shows
            // the server's msg and leaves the page open for another attempt.
            activity.sendingDialog.dismiss();
            if (response.optInt("status") != 0) {
                ToastUtils.show(response.optString("msg"));
                return;
            }
            ToastUtils.show("引荐请求已发送");
            activity.finish();
            ActivityUtils.applyExitAnimation(activity);
        }
    }

    /**
     * Request failures land here: the dialog closes, a toast asks the user to retry, and the page
     * and its text stay as they were.
     */
    static class SendReferralErrorListener implements com.android.volley.Response.ErrorListener {
        private final AddFocusManagerYinjianActivity activity;

        SendReferralErrorListener(AddFocusManagerYinjianActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            activity.sendingDialog.dismiss();
            ToastUtils.show("发送失败，请稍后重试");
        }
    }
}
