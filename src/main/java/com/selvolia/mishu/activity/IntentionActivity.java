/*
 * Shows the career-intention edit form of the user's resume in a WebView. Before loading, it
 * writes the login token and user fields as cookies for the site's domain so the page opens
 * already signed in. It registers this activity as the script object "jobwant". When the page's
 * script calls callbackjobwant, the page closes with RESULT_OK. Links on the site stay in the
 * WebView, and any other link is handed to an outside app.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.util.ViewFinder;

import java.net.URLEncoder;

public class IntentionActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		ActionBarHelper.setupCustomActionBar(this,
				getSupportActionBar(), "职业意向", true, false,
				R.layout.activity_actionbar_none);
		hideNoNetViews();
		initWebView();
	}

	/**
	 * The layout carries a refresh button and an empty view for a lost connection; this page hides
	 * both and never shows them again.
	 */
	private void hideNoNetViews(){
		View refreshBtn = ViewFinder.findView(this, R.id.send_refresh);
		refreshBtn.setVisibility(View.GONE);
		View emptyView = ViewFinder.findNamedView(this, R.id.nonetempty);
		emptyView.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_content);
		// JavaScript is needed for the form and for its calls into the jobwant interface.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new JsAlertChromeClient());
		webView.setWebViewClient(new ResumeWebViewClient());
		// Only methods marked @JavascriptInterface, here callbackjobwant, are reachable from the
		// page's script on current Android versions.
		webView.addJavascriptInterface(this, "jobwant");

		// createInstance must come before CookieSyncManager.getInstance().sync() below, which
		// otherwise throws IllegalStateException.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// URLEncoder.encode declares UnsupportedEncodingException. Any exception skips the
		// remaining cookies and the sync, but the page still loads below.
		try {
			String urlstr = "http://m.jobsite.example/user/userProfile/";
			// Each cookie is set for the site's domain with path /, so it is also sent with the
			// edit page request loaded below.
			cookieManager.setCookie(
					urlstr,
					"lt_auth="
							+ ActionBarHelper.getAuthToken()
							+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");

			// The login and user name are URL-encoded as UTF-8 because they may hold characters
			// that a cookie value cannot carry.
			cookieManager.setCookie(
					urlstr,
					"user_login="
							+ URLEncoder
									.encode(AccountUtils
											.getUserLogin(this),
											"utf-8")
							+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager.setCookie(
					urlstr,
					"user_id="
							+ ActionBarHelper.getUserId() + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager.setCookie(
					urlstr,
					"user_kind=" +
							ActionBarHelper.getUserKind() + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			cookieManager.setCookie(
					urlstr,
					"user_name="
							+ URLEncoder.encode(
									ActionBarHelper.getUserName(),
									"utf-8")
							+ ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Loaded after the cookies are synced so that the first request carries them.
		webView.loadUrl("http://m.jobsite.example/resume/editjobwant/?res_id_encode="
				+ ActionBarHelper.getEncodedResumeId() + "&resource=app&openflag=1");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private final class ResumeWebViewClient extends WebViewClient {
		// 本站链接在当前 WebView 内打开，其他链接交给外部浏览器
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The method always returns true, so the WebView never follows a link by itself: site
			// links are reloaded through view.loadUrl. A host equal to the site's name, or ending
			// in a dot plus that name, stays inside. A URL with no host, such as mailto, goes to
			// the outside branch.
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host != null && (host.equals("jobsite.example") || host.endsWith(".jobsite.example"))) {
				view.loadUrl(url);
			} else {
				try {
					IntentionActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	final class JsAlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning false lets the WebView show its default alert dialog.
			return false;
		}
	}

	@JavascriptInterface
	public void callbackjobwant() {
		// Script calls arrive on a WebView thread, not the UI thread, so finishing is posted to
		// the UI thread.
		runOnUiThread(new JobWantRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** The page's form saved the career intention: back to the resume, which reloads it. */
	static class JobWantRunnable implements Runnable {
		private final IntentionActivity activity;

		JobWantRunnable(IntentionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
