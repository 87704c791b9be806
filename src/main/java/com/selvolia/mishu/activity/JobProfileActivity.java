package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;

/** A job's page on the web, opened from a notice's page with its address ("RedirectUrl"). */
public class JobProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		ActionBarHelper.initActionBar(this, getSupportActionBar(), pageTitle(), true, false,
				R.layout.activity_actionbar_none);
		findViewById(R.id.send_refresh).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("RedirectUrl"));
	}

	String pageTitle() {
		return "职位详情";
	}
}
