package com.selvolia.mishu.activity.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.FocusCompanyActivity;
import com.selvolia.mishu.activity.SubscribeActivity;
import com.selvolia.mishu.activity.lpevent.MineEventListHomeActivity;
import com.selvolia.mishu.model.RedDataModel;
import com.selvolia.mishu.net.param.RedDataParam;
import com.selvolia.mishu.net.result.RedDataResult;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Hub screen with three entries: subscriptions, followed companies and my events. It also holds
 * the red-dot icon for the company entry.
 */
public class MineAttentionActivity extends BaseActivity implements View.OnClickListener {
    private RedDataModel redDataModel;
    ImageView redIconCompany;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineAttentionActivity.class));
        ActivityTransitionUtil.slideIn(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_attention_home);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red-dot data is requested on every resume, so the company dot refreshes after
        // returning from a child screen.
        loadRedData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_mine_attention), true, false, R.layout.activity_actionbar_text);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.ll_event).setOnClickListener(this);
        findViewById(R.id.ll_company).setOnClickListener(this);

        redIconCompany = (ImageView) findViewById(R.id.iv_company_red);

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Fast repeated taps are dropped so one double tap cannot open two screens. The click is
        // still recorded by NBSEventTrace first.
        if (DensityUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_message:
                SubscribeActivity.start(this);
                break;
            case R.id.ll_company:
                FocusCompanyActivity.start(this);
                break;
            case R.id.ll_event:
                MineEventListHomeActivity.start(this);
                break;
        }
    }
    private void loadRedData() {
        // The model is created once and reused across resumes; only the request is repeated.
        if (redDataModel == null) {
            redDataModel = new RedDataModel(this);
        }
        redDataModel.handleRequest(RedDataParam.getCompanyParam(), new RedDataCallback(this));
    }

    /** Shows the company entry's red dot while the followed companies have something unread. */
    static class RedDataCallback implements RedDataModel.AchieveCodeListener {
        final MineAttentionActivity activity;

        RedDataCallback(MineAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void achieveSuccess(RedDataResult data) {
            activity.redIconCompany.setVisibility(RedDataModel.isCompanyRed(data) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void achieveFailed() {
        }
    }
}
