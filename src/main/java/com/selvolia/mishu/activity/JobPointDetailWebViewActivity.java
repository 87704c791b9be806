/*
 * Shows one web page whose address, title and share icon come from the starting intent, with a
 * progress bar and an empty layout that has a reload button. onCreate reads the extras, then sets
 * up the action bar, which gets a share button only when a title was given. It then finds the
 * views and configures the WebView, whose last step is loadPage. loadPage either loads shareUrl or
 * shows the empty layout. The reload button calls loadPage again, and the share button passes
 * title, URL and icon to WXEntryActivity. ProgressChromeClient drives the progress bar, and any
 * download start shows a toast and closes the page one second later.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

/**
 * 职位要点详情 webview 页面
 */
public class JobPointDetailWebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;
    /**
     * Filled from the intent extras in onCreate. shareTitle also decides whether the share button
     * appears, and shareArticle forwards all three.
     */
    private String shareTitle = "";
    private String shareUrl;
    private String shareIconUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        // getStringExtra returns null when an extra is absent. setupActionBar and loadPage test
        // these values with TextUtils.isEmpty, which treats null like an empty string.
        shareTitle = getIntent().getStringExtra("share_title");
        shareIconUrl = getIntent().getStringExtra("share_icon");
        shareUrl = getIntent().getStringExtra("share_url");
        setupActionBar(shareTitle);
        initViews();
        // initViews must run before initWebView, because loadPage at the end of initWebView uses
        // progressBar, which only initViews looks up.
        initWebView();
    }

    private void setupActionBar(String title) {
        // With a title, the action bar uses the image layout, and its ib_menu button becomes the
        // share button. Without a title it shows a fixed caption and no share button, so onClick
        // never receives ib_menu.
        if (!TextUtils.isEmpty(title)) {
            ActionBarHelper.initActionBar(this, this.getSupportActionBar(), title, true, false,
                    R.layout.activity_actionbar_image);
            ImageButton imageButton = (ImageButton) this.getSupportActionBar().getCustomView()
                    .findViewById(R.id.ib_menu);
            imageButton.setBackgroundResource(R.drawable.position_share_selector);
            imageButton.setOnClickListener(this);
        } else {
            ActionBarHelper.initActionBar(this, this.getSupportActionBar(), "网页链接", true, false,
                    R.layout.activity_actionbar_none);
        }
    }

    private void initViews() {
        // The shared layout's refresh view and empty layout start hidden; loadPage makes the empty
        // layout visible again when it cannot load.
        ViewFinder.findView(this, R.id.send_refresh).setVisibility(View.GONE);
        ViewFinder.findRelativeLayout(this, R.id.nonetempty).setVisibility(View.GONE);
        ViewFinder.findClickableView(this, R.id.reload).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setDownloadListener(new DownloadStartListener());
        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // 开启database storage API功能
        webView.getSettings().setDatabaseEnabled(true);
        // The sync manager is created before CookieManager is used, and the WebView is set to
        // accept cookies.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webView.setWebViewClient(new CustomWebViewClient(this));
        emptyLayout = ViewFinder.findRelativeLayout(this, R.id.nonetempty);
        loadPage();
    }

    private void loadPage() {
        // Loads only when the device is online and a URL was passed; otherwise the empty layout
        // with its reload button is shown and the bar hidden. Example: started without share_url,
        // the page stays on the empty layout even when online.
        if (ListViewUtils.isNetworkAvailable(JobPointDetailWebViewActivity.this) && !TextUtils.isEmpty(shareUrl)) {
            webView.loadUrl(shareUrl);
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused together with the activity and resumed again in onResume.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.loadUrl("");
    }

    final class ProgressChromeClient extends WebChromeClient {

        // 为js 释放 window.alert 方法
        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message,
                final JsResult result) {
            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each callback makes the WebView visible. At 100 the bar is hidden; any other value
            // is shown, e.g. 45 sets the bar to 45.
            view.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
            }

        }
        
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    class DownloadStartListener implements DownloadListener {

        private DownloadStartListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            // Every download the page starts ends here. A toast is shown, and a DownloadRetryTask
            // posted one second later closes the activity.
            Toast.makeText(JobPointDetailWebViewActivity.this, "下载失败！",Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();
            handler.postDelayed(new DownloadRetryTask(this), 1000);
        }
    }
    
    @Override
    public void onClick(View v) {
        // The click is reported to the NBS tracking agent before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
          case R.id.ib_menu:
              // The share is logged as a MobclickAgent event under detail_page before the share
              // screen opens.
              MobclickAgent.onEvent(this, "detail_page", getString(R.string.umeng_detail_page_share));
              shareArticle();
              break;
          case R.id.reload:
              loadPage();
              break;
          default:
              break;
          }
	}

    /**
     * 分享当前网页
     */
    private void shareArticle() {
        // Hands the page's title, URL and icon to WXEntryActivity. source 5 and frompage 2 are
        // fixed values sent with every share from this page.
        Intent intent = new Intent(JobPointDetailWebViewActivity.this, WXEntryActivity.class);
        intent.putExtra("title", shareTitle);
        intent.putExtra("url", shareUrl);
        intent.putExtra("iconUrl", shareIconUrl);
        intent.putExtra("source", 5);
        intent.putExtra("frompage", 2);
        startActivity(intent);
    }

    /** Opens every link of the page in this web view. */
    static class CustomWebViewClient extends WebViewClient {
        CustomWebViewClient(JobPointDetailWebViewActivity activity) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps link navigation inside
            // this WebView rather than passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /** After a download failed: the page closes. */
    class DownloadRetryTask implements Runnable {
        DownloadRetryTask(DownloadStartListener listener) {
        }

        @Override
        public void run() {
            finishActivity(JobPointDetailWebViewActivity.this);
        }
    }
}
