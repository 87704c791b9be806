/*
 * Shows the privacy-settings web page in a WebView with JavaScript on and this activity exposed to
 * the page's scripts as tongdao. The bar's save button calls the page's saveSetting() script, and
 * any alert the page raises closes the activity through the chrome client. Links on the page's own
 * scheme and host load in place, while others go to another app. Leaving by back waits, when
 * online, for ApiConfig.refreshAndRun before finishing, and onDestroy calls ApiConfig.refresh.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.calrero.swift.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 隐私设置
 *
 */
public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView = null;

    /**
     * Its scheme and host decide which links stay inside the WebView; onCreate and onRetry load
     * this same address.
     */
    private static final String PRIVACY_URL = "https://sns-m.recruit.example/privacy-setting";

    // 启动隐私设置Activity
    public static void start(Activity context) {
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        context.startActivity(intent);
        ActivityTransitionUtil.enterAnimation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy);
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.wv_content);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Clearing the cache, disk files included, makes each opening fetch the page anew.
        webView.clearCache(true);
        webView.setMapTrackballToArrowKeys(false);
        webView.setWebViewClient(new PrivacyWebViewClient());
        // 获得webview的setting
        WebSettings settings = webView.getSettings();
        // 禁止缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode zooms out so the page's full width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(this, "tongdao");// 必须为tongdao.方法的形式

        webView.setWebChromeClient(new PrivacyWebChromeClient());// 一定要设置WebChromeClient否则 js中alert弹出框 无效果
        DensityUtil.apply(this, webView, "https://sns-m.recruit.example/privacy-setting");
        webView.loadUrl("https://sns-m.recruit.example/privacy-setting");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
            showNoNetwork();
        }

        ActionBarHelper.setup(PrivacySettingActivity.this, getSupportActionBar(),
                "隐私设置", true, false, R.layout.activity_actionbar_text);
        // Set up on every resume, so the title, the save text and both listeners are applied again
        // each time the screen returns.
        View customView = getSupportActionBar().getCustomView();
        ImageButton backButton = (ImageButton) customView.findViewById(R.id.ib_menu_back);
        backButton.setOnClickListener(this);
        TextView menu = (TextView) customView.findViewById(R.id.tv_menu);
        menu.setText("保存");
        menu.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the load and detaching both clients keeps page callbacks from calling hideView
        // or finish on the ended activity.
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        ApiConfig.refresh(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to goBack instead of the default finish or WebView history, and every key,
        // back or not, is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_menu:
                saveSetting2();
                break;
            case R.id.ib_menu_back:
                goBack();
                break;
        }
    }

    private void goBack() {
        // Offline, the screen finishes at once; online, finishing waits until
        // ApiConfig.refreshAndRun runs the callback.
        if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
            finish();
            ActivityTransitionUtil.exitAnimation(this);
        } else {
            ApiConfig.refreshAndRun(new Runnable() {
                @Override
                public void run() {
                    finish();
                    ActivityTransitionUtil.exitAnimation(PrivacySettingActivity.this);
                }
            });
        }
    }

    @Override
    protected void onRetry(int type) {
        super.onRetry(type);
        webView.loadUrl("https://sns-m.recruit.example/privacy-setting");
    }

    private void saveSetting2() {
        // The page's saveSetting() runs only when online; if the page then raises an alert,
        // onJsAlert closes the screen.
        if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
            ToastUtil.show("请检查是否联网");
        } else {
            webView.loadUrl("javascript:saveSetting()");
        }
    }

    /**
     * 隐私设置页的WebViewClient
     *
     */
    private final class PrivacyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Offline, the no-network view shown in onResume stays up instead of being hidden.
            if (NetworkUtils.isConnected(LPApplication.getInstance())) {
                hideView();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means WebView never loads on its own. Same-site links
            // are loaded here, others are offered to other apps, and if no app can open them the
            // tap is silently dropped.
            if (isPrivacySiteUrl(url)) {
                view.loadUrl(url); // 隐私设置站点的链接在webView中响应点击事件
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // 没有可打开该链接的应用
                }
            }
            return true;
        }
    }

    private static boolean isPrivacySiteUrl(String url) {
        if (url == null) {
            return false;
        }
        // Only scheme and host count, compared case-insensitively, so any path on the site
        // matches. A different scheme on the same host, or a URL without a scheme or host, does
        // not.
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(PRIVACY_URL);
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * 隐私设置页的WebChromeClient
     *
     */
    final class PrivacyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Any alert closes the activity, whatever its message; returning false leaves showing
            // the alert to WebView.
            PrivacySettingActivity.this.finish();
            ActivityTransitionUtil.exitAnimation(PrivacySettingActivity.this);
            return false;
        }
    }
}
