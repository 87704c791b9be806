/*
 * Posts user-written text to Sina Weibo with the OAuth token kept by WeiboTokenStore. The text can
 * be prefilled from the "content" extra. The send button is usable only while the trimmed text is
 * non-empty. A successful post shows a toast and closes the page, while a failure shows the error
 * and keeps the text for another try. The activity reports resume and pause to Umeng analytics.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.weibo.WeiboShareHelper;
import com.selvolia.mishu.weibo.WeiboTokenStore;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.WeiboStatuses;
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
        // Runs after initViews so the watcher is already attached; setting prefilled text then
        // enables the send button through it.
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
    	// Both the intent and its extras are checked, so a launch with no extras leaves the field
    	// empty.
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
		// The token is read again on every send, so a token stored after the page opened is used.
		Oauth2AccessToken oToken = WeiboTokenStore.readToken(this);
		WeiboShareHelper wbs = new WeiboShareHelper(oToken);
		// The text goes as typed, untrimmed; the watcher's trim only decides whether the button
		// works.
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
        // Paired with onPause below so the analytics session covers exactly the time the page is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /** The send button works only while there is text to post. */
    static class ContentTextWatcher implements TextWatcher {
        private final WBShareActivity activity;

        ContentTextWatcher(WBShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so text made only of spaces or line breaks keeps the button unusable.
            boolean filled = s.toString().trim().length() > 0;
            activity.submitButton.setBackgroundResource(filled ? R.drawable.button_selector : R.drawable.button_no_focuse);
            activity.submitButton.setClickable(filled);
            activity.submitButton.setFocusable(filled);
        }
    }

    /** Posted: the page closes; refused: the page stays with the text. */
    static class ShareResultListener implements WeiboStatuses.Listener {
        private final WBShareActivity activity;

        ShareResultListener(WBShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete() {
            ToastUtils.show(activity, "分享成功");
            activity.finish();
        }

        @Override
        public void onError(String message) {
            // The library's message is appended after the colon; the page stays open with the text
            // unchanged.
            ToastUtils.show(activity, "分享失败：" + message);
        }
    }
}
