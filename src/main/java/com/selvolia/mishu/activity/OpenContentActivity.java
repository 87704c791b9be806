/*
 * Asks the user to turn on contact upload. The screen shows fixed text and an "开启" button. Tapping
 * the button sends a silent request to the open-contact-privacy endpoint and records the open
 * state through ActionBarHelper. It then stores a "YES" upload flag, opens FindTxlFriendActivity
 * with isUpLoadContent set to true, and closes itself. The action-bar back button and the system
 * back key both go through finishActivity.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.PrefsUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 开启通讯录上传
 */
public class OpenContentActivity extends BaseActivity implements
        View.OnClickListener {
    private Button openButton; // 开启
    private String fromSource; // 渠道来源
    private String addContactText;
    private TextView descText; // 描述

    /**
     * The layout is set before super.onCreate runs. The button's listener is this activity, so its
     * taps reach onClick below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.upload_content);
        super.onCreate(savedInstanceState);
        openButton = (Button) findViewById(R.id.btn);
        descText = (TextView) findViewById(R.id.txt);
        findViewById(R.id.title).setVisibility(View.INVISIBLE);
        descText.setText("开启通讯录，看看你的通讯录好友谁在示例职场\n我们会严格保护您的隐私不被泄露");
        openButton.setText("开启");
        openButton.setOnClickListener(this);
        // Holds null when the starting intent carries no "from" extra.
        fromSource = getIntent().getStringExtra("from");
        addContactText = "添加手机联系人";
    }

    /**
     * finishActivity(this) runs before the default back handling.
     */
    @Override
    public void onBackPressed() {
        finishActivity(this);
        super.onBackPressed();
    }

    /**
     * The action bar is rebuilt on every resume, so its back button and menu text get their
     * listeners again each time.
     */
    @Override
    protected void onResume() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(),
                addContactText, true, false, R.layout.activity_actionbar_text);
        TextView tvMenu = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        tvMenu.setVisibility(View.GONE);
        getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back)
                .setOnClickListener(this);
        // The menu text is set to GONE above. If it is shown, tapping it opens the friend list
        // without storing the upload flag.
        tvMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToFriendList(false);
            }
        });
        super.onResume();
    }

    /**
     * When isUpload is true, the "YES" flag is written before the friend list starts. The flag
     * also travels as the isUpLoadContent extra. finish() removes this screen, so backing out of
     * the friend list does not return here.
     */
    private void goToFriendList(boolean isUpload) {
        if (isUpload) {
            PrefsUtil.putString(PrefsUtil.KEY_UPLOAD_CONTACT, "YES");
        }
        Intent intent = new Intent();
        intent.setClass(mContext, FindTxlFriendActivity.class);
        intent.putExtra("isUpLoadContent", isUpload);
        openActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.ib_menu_back:
                finishActivity(this);
                break;
            case R.id.btn:
                // The reply is not used, because process has an empty body.
                RequestBuilder.DataCallback<ApiResponse> upLoadTxlHandler = new RequestBuilder.DataCallback<ApiResponse>() {
                    @Override
                    public void process(ApiResponse response) {
                    }
                };
                new RequestBuilder<ApiResponse>(this)
                        .url(ApiConfig.BASE_URL + "/a/t/user/open-contact-privacy.json")
                        .silent(true)
                        .send(
                                upLoadTxlHandler,
                                ApiResponse.class);
                // These two lines run straight after the request is sent, without waiting for its
                // outcome.
                ActionBarHelper.setContactOpenState(1);
                goToFriendList(true);
                break;
            default:
                break;
        }
    }
}
