/*
 * Loads one article URL from the intent into a WebView with JavaScript, DOM storage, database
 * storage and cookies turned on, and offers a share button in the action bar. loadArticle and the
 * link handler both check the network first and show or hide the no-network layout, whose reload
 * button calls loadArticle again. Sharing passes the title, URL and icon from the intent to
 * WXEntryActivity.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

public class DailyArticleWebViewActivity extends BaseActivity implements OnClickListener{
	
	private WebView webView;
	private String articleUrl;
	private RelativeLayout noNetLayout;
	private String shareTitle = "";
	private String shareIcon;
	private String shareUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "每日精选", true, false, R.layout.activity_actionbar_image);
        ImageButton imgbtnRight = (ImageButton)getSupportActionBar().getCustomView()
                .findViewById(R.id.ib_menu);
        imgbtnRight.setBackgroundResource(R.drawable.position_share_selector);
        imgbtnRight.setOnClickListener(this);
        
        // Any of the four extras may be null; shareArticle checks only the title, and loadArticle
        // checks only the URL.
        shareTitle = getIntent().getStringExtra("share_title");
        shareIcon = getIntent().getStringExtra("share_icon");
        shareUrl = getIntent().getStringExtra("share_url");
        articleUrl = getIntent().getStringExtra("article_url");
        initViews();
        initWebView();
	}
	
	
	private void initViews(){
        // send_refresh is the web pages' notice bar (a layout) in activity_my_resume: found as a view
        ViewFinder.findView(this, R.id.send_refresh).setVisibility(View.GONE);
        ViewFinder.findRelativeLayout(this, R.id.nonetempty).setVisibility(View.GONE);
        ViewFinder.findButton(this, R.id.reload).setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
    	 webView = (WebView)findViewById(R.id.wv_content);
    	 //允许与js交互
    	 webView.getSettings().setJavaScriptEnabled(true);
    	 //通知对话框的处理
    	 webView.setWebChromeClient(new ArticleChromeClient());
    	 webView.setWebViewClient(new ArticleWebViewClient());
    	 webView.getSettings().setDomStorageEnabled(true);
    	 webView.getSettings().setDatabaseEnabled(true);   
   	    
    		// createInstance is called before CookieManager is used, as older Android versions
    		// require for cookie syncing.
    		CookieSyncManager.createInstance(this);

    		CookieManager cm = CookieManager.getInstance();

    		cm.setAcceptCookie(true);
    		
    	  noNetLayout = ViewFinder.findRelativeLayout(this, R.id.nonetempty);
    	  loadArticle();
	}
	
	private void loadArticle(){
		// Needs a network connection and a non-empty URL that contains "http:" or "https:"
		// anywhere, not only as a prefix. Otherwise nothing loads and the no-network layout is
		// shown; an empty extra, for example, shows it at once.
		if (ListViewUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(articleUrl) && ((articleUrl.indexOf("http:") != -1) || (articleUrl.indexOf("https:") != -1))) {
			webView.loadUrl(articleUrl);
			noNetLayout.setVisibility(View.GONE);
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.ib_menu:
			MobclickAgent.onEvent(this, "detail_page", getString(R.string.umeng_detail_page_share));
			shareArticle();
			break;
			
		case R.id.reload:
			loadArticle();
			break;
		}
	}
	
	// 分享文章
		private void shareArticle() {

			// A missing title shows a toast instead of sharing. The URL and icon are passed
			// through even if null, along with empty content and frompage 4.
			if (!TextUtils.isEmpty(shareTitle)) {
				Intent intent = new Intent(this, WXEntryActivity.class);
				intent.putExtra("title", shareTitle);
				intent.putExtra("content", "");
				intent.putExtra("url", shareUrl);
				intent.putExtra("frompage", 4);
				intent.putExtra("iconUrl", shareIcon);
				startActivity(intent);
			} else {
				ToastUtils.show("获取消息失败");
			}
		}
		
	@Override
	public String getTraceCode() {
		return "P000000140";
	}
	
	 /**
	  * Returning false from onJsAlert leaves the alert to the WebView's default handling.
	  */
	 final class ArticleChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return false;
		}
	}

	private final class ArticleWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning true means the WebView does not navigate on its own; the link is loaded here
		 * in the same view when online. When offline the link is dropped and the no-network layout
		 * is shown.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (ListViewUtils.isNetworkAvailable(DailyArticleWebViewActivity.this)) {
				view.loadUrl(url);
				noNetLayout.setVisibility(View.GONE);
			} else {
				noNetLayout.setVisibility(View.VISIBLE);
			}
			return true;
		}

	}

}
