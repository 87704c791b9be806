package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.weibo.WeiboShareHelper;
import com.selvolia.mishu.weibo.WeiboTokenStore;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

public class WBShareActivity extends SherlockActivity implements View.OnClickListener {

    EditText contentEdit;
    Button submitButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbshare);
        ViewUtils.setupScreenListener(findViewById(R.id.root_view), this);
        
        ActionBarHelper.setupActionBar(this, getSupportActionBar(),
                "微博分享", true, false,
                R.layout.activity_actionbar_none);

        initViews();
        fillContentFromIntent();
    }

    private void initViews() {
    	contentEdit = ViewFinder.findEditText(this, R.id.et_content);
    	submitButton = (Button) findViewById(R.id.weibo_submit);
    	submitButton.setOnClickListener(this);
    	submitButton.setBackgroundResource(R.drawable.button_no_focuse);
    	submitButton.setClickable(false);
    	submitButton.setFocusable(false);
    	contentEdit.addTextChangedListener(new ContentTextWatcher(this));

    }
    
    private void fillContentFromIntent() {
    	Intent intent = getIntent();
    	if (intent != null && intent.getExtras()!= null) {
    		contentEdit.setText(intent.getExtras().getString("content"));
    	}
    }
    
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.weibo_submit:
			ListViewUtils.hideKeyboard(this, v);
			shareToWeibo();
			break;
		}
	}

   
    private void shareToWeibo() {
		Oauth2AccessToken oToken = WeiboTokenStore.readToken(this);
		WeiboShareHelper wbs = new WeiboShareHelper(oToken);
		wbs.share(ViewFinder.getTextString(contentEdit) ,"", "",
			new ShareResultListener(this));
	}

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
