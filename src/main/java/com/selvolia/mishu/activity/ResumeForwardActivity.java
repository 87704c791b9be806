/*
 * Forwards the user's resume by email through a web page in a WebView. initWebView reads the reply
 * user, job id, job title and source from the intent, writes login cookies for the site, and loads
 * the edit-email page with those values in its query. The page reports success by calling
 * callbacksendemail on the object registered as "sendemail"; that shows a toast, sets RESULT_OK
 * and closes the page.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;

import java.net.URLEncoder;

public class ResumeForwardActivity extends BaseActivity {

	private WebView webView;

	/**
	 * Taken from the replyuserid extra, 0 when missing, and sent as relay_user_id.
	 */
	private int replyUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);

		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "转发简历",
				true, false, R.layout.activity_actionbar_none);
		hideViews();
		initWebView();
	}

	/**
	 * Neither view is used on this page, so both are hidden as soon as it is created.
	 */
	private void hideViews() {
		View sendRefresh = ViewFinder.findView(this, R.id.send_refresh);
		sendRefresh.setVisibility(View.GONE);

		View nonetVisibility = ViewFinder.findOtherView(this, R.id.nonetempty);
		nonetVisibility.setVisibility(View.GONE);

	}

	@SuppressLint({ "SetJavaScriptEnabled" })
	private void initWebView() {
		replyUserId = getIntent().getIntExtra("replyuserid", 0);
		int cJobid = getIntent().getIntExtra("jobId", 0);
		String cJobTitle = getIntent().getStringExtra("jobTitle");
		int resource = getIntent().getIntExtra("resource", 0);
		webView = (WebView) findViewById(R.id.wv_content);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// Alerts keep the WebView's default handling, and links open inside this WebView.
		webView.setWebChromeClient(new JsAlertChromeClient());
		webView.setWebViewClient(new ForwardWebViewClient());
		// Exposes this activity to the page's script as "sendemail"; on current Android versions
		// only methods marked @JavascriptInterface, here callbacksendemail, can be called.
		webView.addJavascriptInterface(this, "sendemail");
		// The CookieSyncManager instance has to exist before getInstance is called at the end of
		// the try block.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		try {
			// Each cookie is scoped to the whole domain with path /, so it also applies to the
			// page loaded below.
			cookieManager.setCookie("http://m.jobsite.example/user/userProfile/",
					"lt_auth="
							+ ActionBarHelper
									.getAuthToken()
							+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			// The login and the user name are URL-encoded so that characters such as ';' or spaces
			// cannot break the cookie string.
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_login="
									+ URLEncoder.encode(
											AccountUtils
													.getUserLogin(ResumeForwardActivity.this),
											"utf-8")
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_id="
									+ ActionBarHelper
											.getUserId()
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_kind="
									+ ActionBarHelper
											.getUserKind()
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager
					.setCookie(
							"http://m.jobsite.example/user/userProfile/",
							"user_name="
									+ URLEncoder
											.encode(ActionBarHelper
													.getUserName(), "utf-8")
									+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			// Flushes the cookies to storage before the page is loaded.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The extras are placed in the query as they are: missing ints become 0 and a missing
		// title appears as "null".
		webView.loadUrl("http://m.jobsite.example/resume/editEmail?resource=app&relay_user_id="
				+ replyUserId
				+ "&relay_resource="
				+ resource
				+ "&cjob_id=" + cJobid + "&cjob_title=" + cJobTitle);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@JavascriptInterface
	public void callbacksendemail() {

		runOnUiThread(new ForwardSuccessRunnable(
				ResumeForwardActivity.this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final class JsAlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Returning false lets the WebView show its own alert.
			return false;
		}
	}

	private final class ForwardWebViewClient extends WebViewClient {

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
			// Loads every link in this WebView and returns true, so no other app takes over the
			// navigation.
			view.loadUrl(url);
			return true;
		}

	}

	/** The page sent the resume on: say so and close. */
	static class ForwardSuccessRunnable implements Runnable {
		private final ResumeForwardActivity activity;

		ForwardSuccessRunnable(ResumeForwardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ToastUtils.show(activity, "转发成功");
			// RESULT_OK tells the calling page that the forward went through.
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
