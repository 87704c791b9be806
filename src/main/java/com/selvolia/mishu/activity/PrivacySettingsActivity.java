/*
 * Shows the job-search privacy settings web page in a WebView with JavaScript turned on. onCreate
 * sets up the view and writes the user's auth token, login, id, kind and name as cookies for the
 * site's domain, then syncs them. It then loads the page if the network is available; otherwise it
 * shows the no-network layout, whose reload button tries again. Leaving by the back key or the
 * action bar back button clears cookies through AppInit before finishing, and any JavaScript alert
 * from the page closes the activity.
 */
package com.selvolia.mishu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.AppInit;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.URLEncoder;

public class PrivacySettingsActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView = null;
	
	private RelativeLayout noNetworkLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		com.selvolia.mishu.ActionBarHelper.setupActionBar(this, getSupportActionBar(), "求职隐私设置", true,
				false,R.layout.activity_actionbar_none);
		((ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back)).setOnClickListener(this);
		
		webView = (WebView)findViewById(R.id.wv_content);
		// Hidden at the start; loadPage decides whether it shows after checking the network.
		ViewFinder.find(this, R.id.nonetempty).setVisibility(View.GONE);
		ViewFinder.find(this, R.id.reload).setOnClickListener(this);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Passing true also drops cached files on disk, so the page is fetched fresh each time.
		webView.clearCache(true);
		webView.setMapTrackballToArrowKeys(false); // 不把轨迹球映射为方向键
		webView.setWebViewClient(new PrivacyWebViewClient());
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);// 设置显示缩放按钮
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true); //启用js
		webView.setWebChromeClient(new PrivacyChromeClient()); //设置chrome client
		// The sync manager must exist before the cookies below are set and synced. If one cookie
		// throws, the ones after it are not written, but loadPage still runs.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		try {
		cookieManager.setCookie("http://m.jobsite.example/user/userProfile/", "lt_auth=" + ActionBarHelper.getAuthToken() + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
		// The login and the name are URL-encoded as UTF-8, so characters not allowed in a cookie
		// value are escaped.
		cookieManager.setCookie("http://m.jobsite.example/user/userProfile/", "user_login=" + URLEncoder.encode(AccountUtils.getUserLogin(this), "utf-8") + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
		cookieManager.setCookie("http://m.jobsite.example/user/userProfile/", "user_id=" + ActionBarHelper.getUserId() + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
		cookieManager.setCookie("http://m.jobsite.example/user/userProfile/", "user_kind=" + ActionBarHelper.getUserKind() + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
		cookieManager.setCookie("http://m.jobsite.example/user/userProfile/", "user_name=" + URLEncoder.encode(ActionBarHelper.getUserName(), "utf-8") + ";path=/;domain=.jobsite.example;sessionOnly=false;isSecure=false");
		CookieSyncManager.getInstance().sync();
		}catch(Exception e) {
			e.printStackTrace();
		}
		loadPage();
	}

	private void loadPage(){
		// noNetworkLayout is assigned here, so the reload branch in onClick depends on loadPage
		// having already run from onCreate.
		noNetworkLayout = ViewFinder.find(this,R.id.nonetempty);
		if(ListViewUtils.isNetworkAvailable(this)) {
			String url = "http://m.jobsite.example/profile/editsecret4app/?sfrom=modprofile-7&resource=app";
			webView.loadUrl(url);
			noNetworkLayout.setVisibility(View.GONE);
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		webView.stopLoading();
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the cookies set in onCreate and finishes, and the event is still
		// passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
			AppInit.clearCookies();
			PrivacySettingsActivity.this.finish();
			ActivityUtils.back(PrivacySettingsActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()) {
		case R.id.ib_menu_back:
			AppInit.clearCookies();
			PrivacySettingsActivity.this.finish();
			ActivityUtils.back(PrivacySettingsActivity.this);
			break;
		case R.id.reload:
			if(ListViewUtils.isNetworkAvailable(this)) {
				String url = "http://m.jobsite.example/profile/editsecret4app/?sfrom=modprofile-7&resource=app";
				webView.loadUrl(url);
				noNetworkLayout.setVisibility(View.GONE);
			} else {
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loading the URL in this same view and returning true keeps every link inside this WebView
	 * instead of handing it to another app.
	 */
	private final class PrivacyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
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
	
	final class PrivacyChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result){
        	// Any alert from the page finishes the activity. Returning false leaves the alert to
        	// the WebView's default handling.
        	PrivacySettingsActivity.this.finish();
        	ActivityUtils.back(PrivacySettingsActivity.this);
            return false; 
        }
    }

	@Override
	public String getTraceCode() {
		return "P000000081";
	}
}
