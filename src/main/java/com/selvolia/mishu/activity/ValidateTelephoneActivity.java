/*
 * Shows the user's base-info edit page, keyed by the stored resume id, inside a WebView, after
 * writing the logged-in user's session values as cookies so the site treats the page as signed in.
 * onCreate sets up the layout and action bar, hides the refresh and empty-state views, then calls
 * initWebView. initWebView enables JavaScript, installs the chrome and link-routing clients and a
 * script bridge, writes and syncs the cookies, and loads the page. Links on the site's own domain
 * stay in the WebView; other links go to an external app.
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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.util.ViewFinder;

import java.net.URLEncoder;

public class ValidateTelephoneActivity extends BaseActivity {

	private WebView webView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout also holds a refresh button and an empty-state container, which this screen
		// does not use; hideRefreshViews removes them.
		setContentView(R.layout.activity_my_resume);
		ActionBarHelper.setupActionBar( this, getSupportActionBar(),
                "验证手机号", true, false, R.layout.activity_actionbar_none );
		hideRefreshViews();
		initWebView();
	}

	private void hideRefreshViews() {
		ViewFinder.findView(this, R.id.send_refresh).setVisibility(View.GONE);
		ViewFinder.findContainerView(this, R.id.nonetempty).setVisibility(View.GONE);
	}
	

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_content);
		WebSettings webSettings = webView.getSettings(); // 获取WebSettings对象
		webSettings.setJavaScriptEnabled(true); // 支持JavaScript脚本语言
		
		webView.setWebChromeClient(new AlertChromeClient());
		webView.setWebViewClient(new InlineWebViewClient());
		// Exposes this activity to page scripts under the name jobwant.
		webView.addJavascriptInterface(this, "jobwant");

		// createInstance must run before CookieSyncManager.getInstance() is called at the sync
		// step, or getInstance throws IllegalStateException.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();


		cookieManager.setAcceptCookie(true);

		// Each cookie is set against the profile URL but carries a domain attribute for the whole
		// site, so it is also sent with the page loaded below. Login and user name are URL-encoded
		// as UTF-8 so that spaces, semicolons or non-ASCII characters cannot break the cookie
		// string. An exception here skips the remaining cookies and the sync, but the page still
		// loads.
		try {  
            cookieManager.setCookie("http://m.recruiter.example/user/userProfile/",  
                    "lt_auth="  
                            + ActionBarHelper.getAuthToken()  
                            + ";path=/;domain=.recruiter.example;sessionOnly=false;isSecure=false");  
            cookieManager.setCookie("http://m.recruiter.example/user/userProfile/",  
                    "user_login="  
                            + URLEncoder.encode(AccountUtils.getLogin(this),  
                                    "utf-8")  
                            + ";path=/;domain=.recruiter.example;sessionOnly=false;isSecure=false");  
            cookieManager.setCookie("http://m.recruiter.example/user/userProfile/",  
                    "user_id="  
                            + ActionBarHelper.getUserId()  
                            + ";path=/;domain=.recruiter.example;sessionOnly=false;isSecure=false");  
            cookieManager.setCookie("http://m.recruiter.example/user/userProfile/",  
                    "user_kind="  
                            + ActionBarHelper.getUserKind()  
                            + ";path=/;domain=.recruiter.example;sessionOnly=false;isSecure=false");  
            cookieManager.setCookie("http://m.recruiter.example/user/userProfile/",  
                    "user_name="  
                            + URLEncoder.encode(ActionBarHelper.getUserName(),  
                                    "utf-8")  
                            + ";path=/;domain=.recruiter.example;sessionOnly=false;isSecure=false"); 

  
            // Flushes the cookies before loadUrl so the first request can carry them.
            CookieSyncManager.getInstance().sync(); 
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
		String url = "http://m.recruiter.example/resume4app/edituserbaseinfo/?sfrom=edituserbaseinfo&isCreate=false&res_id_encode="  
                + ActionBarHelper.getResumeId() + "&version=307";

		webView.loadUrl(url);	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final class AlertChromeClient extends WebChromeClient {

		/**
		 * Returning false keeps the WebView's default alert handling.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			return false;
		}
	}

	private final class InlineWebViewClient extends WebViewClient {
		// 本站链接在当前 WebView 内打开，其他链接交给外部浏览器
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link such as tel:123 or mailto: has no host, so it takes the external branch.
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host != null && (host.equals("recruiter.example") || host.endsWith(".recruiter.example"))) {
				view.loadUrl(url);
			} else {
				try {
					ValidateTelephoneActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Always true, because every URL is either reloaded in this view or handed to another
			// app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}
}
