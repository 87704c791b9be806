/*
 * Shows one system notice by loading its redirectUrl in a WebView, using the extras sent by the
 * notice list. initWebView enables JavaScript and storage and exposes this activity to page script
 * under two names. It writes the account's login cookies before loading the page. Links stay in
 * the WebView only when their host matches the notice URL's host; all others open outside. The
 * share button hands the same extras to WXEntryActivity, and the two @JavascriptInterface methods
 * let the page open job or company screens.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.util.ToasUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 系统消息通知的webView页
 */

public class SystemNoticeWebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in initWebView, which onCreate must call before the chrome client is set on it.
	 */
	private WebView webView;
	int type;
	/**
	 * Also serves as the share guard: shareContent refuses when it is empty.
	 */
	String title = "";
	String content;
	String redirectUrl;
	String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		setActionBarTitle("系统消息通知");

		// All five values come from the launching intent. A missing type defaults to 0, and a
		// missing string stays null.
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		imgUrl = getIntent().getStringExtra("imgUrl");
		redirectUrl = getIntent().getStringExtra("redirectUrl");
		type = getIntent().getIntExtra("type", 0);

		hideStatusViews();
		initWebView();

		/** 内部类 **/
		final class NoticeChromeClient extends WebChromeClient {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return false;
			}
		}

		// Set after initWebView, so this client replaces the ChromeClient installed there.
		// Returning false from onJsAlert keeps the WebView's default alert handling.
		final WebChromeClient chromeClient = new NoticeChromeClient();
		webView.setWebChromeClient(chromeClient);

	}

	/**
	 * Uses the action bar layout that has an image menu button, restyles that button as a share
	 * icon and routes its clicks to onClick.
	 */
	final void setActionBarTitle(String title) {
		ActionBarHelper.initActionBar(this, getSupportActionBar(), title, true, false, R.layout.activity_actionbar_image);
		ImageButton ibMenu = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu);
		ibMenu.setBackgroundResource(R.drawable.position_share_selector);
		ibMenu.setOnClickListener(this);
	}

	private void hideStatusViews() {
		ViewFinder.findView(this, R.id.send_refresh).setVisibility(View.GONE);
		ViewFinder.findLayout(this, R.id.nonetempty).setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		WebChromeClient wvcc = new ChromeClient();
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new PageClient());
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webView.getSettings().setDatabaseEnabled(true);

		// The same object is exposed to page script under two names, so either name reaches the
		// @JavascriptInterface methods below.
		webView.addJavascriptInterface(this, "systemnotice");

		// 允许h5调用android自定义的方法
		webView.addJavascriptInterface(this, "tongdao");

		// 登录
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each setCookie stores one name=value pair with shared path and domain attributes. The
		// login name and user name are UTF-8 URL-encoded so spaces or non-ASCII characters cannot
		// break the cookie string. If any step throws, the remaining cookies and the sync are
		// skipped.
		try {
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"lt_auth="
									+ ActionBarHelper.getAuthToken()
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_login="
									+ URLEncoder.encode(
									AccountUtils.getUserLogin(this), "utf-8")
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_id="
									+ ActionBarHelper.getUserId()
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_kind="
									+ ActionBarHelper.getUserKind()
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_name="
									+ URLEncoder.encode(
									ActionBarHelper.getUserName(), "utf-8")
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");

			// The sync happens before loadUrl, so the first page request already carries the login
			// cookies.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.loadUrl(redirectUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Script calls arrive off the main thread, so the screen change is posted to the UI thread.
	 * The activity's own intent is reused and retargeted to JobProfileActivity, keeping its extras
	 * and adding RedirectUrl.
	 */
	@JavascriptInterface
	public void callbacksystemnotice(String title, String text, String icon, String url) {
			SystemNoticeWebViewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = getIntent();
					intent.setClass(SystemNoticeWebViewActivity.this, JobProfileActivity.class);
					intent.putExtra("RedirectUrl", url);
					startActivity(intent);
				}
			});
	}
	
	/**
	 * Same pattern as callbacksystemnotice, but the target is CompanyInfoActivity.
	 */
	@JavascriptInterface
	public void callbackcompany(String url) {
			SystemNoticeWebViewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = getIntent();
					intent.setClass(SystemNoticeWebViewActivity.this, CompanyInfoActivity.class);
					intent.putExtra("RedirectUrl", url);
					startActivity(intent);
				}
			});
	}

	final class ChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			return false;
		}
	}
	
	private final class PageClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Hosts are compared case-insensitively. If redirectUrl has host a.b, a link to a.b/x
		 * loads here and a link to c.d goes to ACTION_VIEW. A null redirectUrl sends every link
		 * outside. Returning true means the WebView never loads a URL on its own.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			if (redirectUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(redirectUrl).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The click is recorded for tracing before it is dispatched.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.ib_menu:// 分享
				// The share tap is logged as an analytics event before sharing starts.
				MobclickAgent.onEvent(this, "detail_page", getString(R.string.umeng_detail_page_share));
				shareContent();
				break;
			default:
				break;
		}
	}

	/**
	 * Without a title the user gets a toast and nothing is shared. Otherwise the notice's title,
	 * content, URL and icon go to WXEntryActivity with frompage 4.
	 */
	private void shareContent() {
		if (TextUtils.isEmpty(title)) {
			ToasUtils.show("获取消息失败");
		} else {
			Intent it = new Intent(this, WXEntryActivity.class);
			it.putExtra("title", title);
			it.putExtra("content", content);
			it.putExtra("url", redirectUrl);
			it.putExtra("frompage", 4);
			it.putExtra("iconUrl", imgUrl);
			startActivity(it);
		}
	}


}
