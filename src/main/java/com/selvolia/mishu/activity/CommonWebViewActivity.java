/*
 * Shows the web page named by the redirectUrl intent extra in a WebView with JavaScript enabled.
 * When there is no network it shows a placeholder with a reload button instead. Links open inside
 * the same WebView, and CommonWebChromeClient copies each page title into the action bar through
 * setTitleBar. Page scripts can call callbackcompany through the interface named tongdao. That
 * call opens a company detail screen only while the current page has the same host and scheme as
 * the starting URL. When from is 1 and ActionBarHelper.getStatus() is 0, the bar gets a text
 * button that opens AddVFriActivity.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String url;
	/**
	 * Set from the intent only at the end of initWebView. Before that it holds its default 0, and
	 * it becomes -1 when the extra is missing.
	 */
	private int from;
	private RelativeLayout noNetLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		url = getIntent().getStringExtra("redirectUrl");
		initViews();
		initWebView();
		// Installed after initWebView, so this is the chrome client that receives page titles.
		CommonWebChromeClient my = new CommonWebChromeClient(
				this);
		webView.setWebChromeClient(my);
	}

	private void initViews() {
		// from has not been read yet, so this first call always takes the plain-bar branch with an
		// empty title.
		setTitleBar("");
		ViewFinder.findChildView(this, R.id.send_refresh).setVisibility(View.GONE);
		ViewFinder.findRelativeLayout(this, R.id.nonetempty).setVisibility(View.GONE);
	}

	final void setTitleBar(String title) {
		// The text-button bar needs both from == 1 and a helper status of 0. Any other pair gets
		// the plain bar.
		if(from == 1 && ActionBarHelper.getStatus() == 0){
			ActionBarHelper.setup(this, this.getSupportActionBar(), title,
					true, false, R.layout.activity_actionbar_text);
			TextView text = (TextView) this.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
			text.setText("我要加V");
			text.setOnClickListener(this);
		}else{
			ActionBarHelper.setup(this, this.getSupportActionBar(), title,
					true, false, R.layout.activity_actionbar_none);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_content);
		WebSettings webSettings1 = webView.getSettings();

		webSettings1.setJavaScriptEnabled(true);// 不阻止页面的JS运行
		webView.setWebChromeClient(new JsAlertChromeClient());// js,调用alert，confirm等
		webView.setWebViewClient(new PageLoadWebViewClient());
		// Exposes this activity's @JavascriptInterface methods, here callbackcompany, to page
		// scripts under the name tongdao.
		webView.addJavascriptInterface(this, "tongdao");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Loading the URL itself and returning true keeps every clicked link inside this WebView.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
		
		// The sync manager is created before CookieManager is used, and cookies are accepted for
		// the pages shown here.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

        noNetLayout = ViewFinder.findRelativeLayout(this, R.id.nonetempty);
        ViewFinder.findView(this, R.id.reload).setOnClickListener(this);
        

        // The page loads only when the network is up and url is non-empty. The placeholder is
        // hidden whenever the network is up, even if url is empty.
        if(ListViewUtils.isNetworkAvailable(this)){
        	if(!TextUtils.isEmpty(url)){
        		webView.loadUrl(url);
        	}
        	noNetLayout.setVisibility(View.GONE);
        }else{
        	noNetLayout.setVisibility(View.VISIBLE);
        }
		from = getIntent().getIntExtra("from", -1);
	}
	
	final class JsAlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
			// Returning false leaves the alert to the WebView's default handling.
			return false;
		}
	}

	private final class PageLoadWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/** 当你点击网页里面的连接还是会在当前的webview里跳转 */
			view.loadUrl(url);
			return true;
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
		switch (v.getId()) {
		case R.id.reload:
            // Reload repeats the startup network check and loads the same starting URL.
            if(ListViewUtils.isNetworkAvailable(this)){
                if(!TextUtils.isEmpty(url)){
                    webView.loadUrl(url);
                }
                noNetLayout.setVisibility(View.GONE);
            }else{
                noNetLayout.setVisibility(View.VISIBLE);
            }
            break;
		// This button exists only in the text action bar chosen by setTitleBar.
		case R.id.tv_menu:
			Intent intent = new Intent();
			intent.setClass(this, AddVFriActivity.class);
			this.startActivity(intent);
			ActivityUtils.playEnterAnimation(this);
			break;
		default:
			break;
		}
	}

	@JavascriptInterface
	public void callbackcompany(final int companyId) {
		// Bridge calls come in off the UI thread, so the WebView URL check and the activity start
		// are moved onto it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calls made while a page from another origin is showing are dropped.
				if (!isPageFromStartOrigin()) {
					return;
				}
				Intent intent = new Intent(CommonWebViewActivity.this, FocusCompanyDetailActivity.class);
				// The company id is sent as a string, and the other extras tell the detail screen
				// how it was opened.
				intent.putExtra("companyId", companyId+"");
				intent.putExtra("position", "typePageOfLess9");
				intent.putExtra("fromOrder", 1);
				startActivity(intent);
				ActivityUtils.playEnterAnimation(CommonWebViewActivity.this);
			}
		});
	}
	
	

	/**
	 * Compares the current page with the starting URL by host, ignoring case, and by scheme. Ports
	 * and paths are not compared. The same host with a different path passes, while a different
	 * host, or http where the start was https, fails. Either URL being empty also fails.
	 */
	private boolean isPageFromStartOrigin() {
		String current = webView.getUrl();
		if (TextUtils.isEmpty(current) || TextUtils.isEmpty(url)) {
			return false;
		}
		Uri page = Uri.parse(current);
		Uri start = Uri.parse(url);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme());
	}

	/** The page's title becomes the title bar's. */
	static class CommonWebChromeClient extends WebChromeClient {
		private final CommonWebViewActivity activity;

		CommonWebChromeClient(CommonWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Each title the page reports rebuilds the action bar, and with it the optional text
			// button.
			activity.setTitleBar(title);
		}
	}
}
