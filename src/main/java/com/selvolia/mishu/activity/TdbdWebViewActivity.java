/*
 * Shows a web page whose address comes from the "share_url" intent extra in a WebView, with a
 * progress bar, a no-network layout with a reload button, and an action bar whose title follows
 * the page title. Page script can call back through the "systemnotice" JavaScript object to supply
 * share text. That callback fills a share bar and stores the share fields. The share buttons then
 * pass those fields, plus the intent URL, to WXEntryActivity. Back navigation walks the WebView
 * history before closing the activity.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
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
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.ViewUtil;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

public class TdbdWebViewActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout noNetworkLayout;
    private WebView webView;
    private String pageTitle;
    private ProgressBar progressBar;
    /**
     * The share fields start empty (iconUrl null) and are only filled by callbacksystemnotice,
     * except shareUrl, which comes from the intent.
     */
    String shareTitle = "";
    String shareContent = "";
    String iconUrl;
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_resume);
        super.onCreate(savedInstanceState);
        setupActionBar("");
        // Read before initWebView because loadShareUrl, called at the end of initWebView, needs
        // it.
        shareUrl = getIntent().getStringExtra("share_url");
        initViews();
        initWebView();
    }

    /**
     * A non-empty argument picks the layout with the share button (ib_menu) and wires it to
     * onClick, while an empty one picks the plain layout. The displayed text is always pageTitle,
     * not the argument. The back button is wired in both cases.
     */
    private void setupActionBar(String title) {
        if (!TextUtils.isEmpty(title)){
            ActionBarHelper.setup(this, getSupportActionBar(), pageTitle, true,
                    false,R.layout.activity_actionbar_image);
            final ImageButton menu = (ImageButton) getSupportActionBar()
                    .getCustomView().findViewById(R.id.ib_menu);
            menu.setBackgroundResource(R.drawable.position_share_selector);
            menu.setOnClickListener(this);
        }else{
            ActionBarHelper.setup(this, getSupportActionBar(), pageTitle, true,
                    false,R.layout.activity_actionbar_none);
        }
        final ImageButton menu = (ImageButton) getSupportActionBar()
                .getCustomView().findViewById(R.id.ib_menu_back);
        menu.setOnClickListener(this);

    }

    private void initViews() {
        // The share bar and no-network layout start hidden until loadShareUrl or the page callback
        // decides what to show.
        ViewUtil.findLayout(this, R.id.send_refresh).setVisibility(View.GONE);
        ViewUtil.findRelativeLayout(this, R.id.nonetempty).setVisibility(View.GONE);
        ViewUtil.findButton(this, R.id.reload).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ChromeClient());// 处理javascript的对话框、网站图标、网站标题以及网页加载进度等
        webView.setDownloadListener(new FileDownloadListener());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Exposes this activity to page script as "systemnotice", so the page can invoke
        // callbacksystemnotice.
        webView.addJavascriptInterface(this, "systemnotice");

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Returning true after loading in the same view keeps link clicks inside this WebView,
        // building the history that goBackOrFinish walks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Must be assigned before loadShareUrl, which toggles its visibility.
        noNetworkLayout = ViewUtil.findRelativeLayout(this, R.id.nonetempty);
        loadShareUrl();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    private void loadShareUrl() {
        // Loads only with a network and a non-empty URL. Otherwise it shows the no-network layout,
        // whose reload button calls this method again.
        if (BitmapUtil.isNetworkAvailable((Context) this) && !TextUtils.isEmpty(shareUrl)) {
            webView.loadUrl(shareUrl);
            progressBar.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    final class ChromeClient extends WebChromeClient {

        // 如果要在WebView中示弹出警对话框，就要覆盖WebChromeClient 的方法
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            view.setVisibility(View.VISIBLE);
            // Example: 40 sets the bar to 40 and keeps it visible; 100 hides it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {    //当WebView得到title的Title内容
            super.onReceivedTitle(view, title);
            pageTitle = title;
            // Rebuilds the action bar so the new pageTitle appears; the empty argument selects the
            // layout without the share button.
            setupActionBar("");
        }
    }

    /**
     * 文件下载处理
     */
    class FileDownloadListener implements DownloadListener {

        private FileDownloadListener() {}

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            // Any download attempt shows a toast and then closes the activity after 1000 ms. The
            // Handler posts on the looper of the thread that created it.
            Toast.makeText(TdbdWebViewActivity.this, "下载失败！", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finishActivity(TdbdWebViewActivity.this);
                }
            }, 1000);
        }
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

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // ib_menu and send_to_campus both lead to the same share path.
        switch (v.getId()) {
            case R.id.ib_menu_back: {
                goBackOrFinish();
                break;
            }
            case R.id.send_to_campus:
            case R.id.ib_menu: {
                MobclickAgent.onEvent(this, "detail_page", getString(R.string.umeng_detail_page_share));
                shareToWeChat();
                break;
            }
            case R.id.reload:
                loadShareUrl();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it steps through page history before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing if the WebView was never created.
     */
    private void goBackOrFinish(){
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActivity(this);
            }
        }
    }

    private void shareToWeChat() {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("title", shareTitle);
        intent.putExtra("content", shareContent);
        intent.putExtra("url", shareUrl);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("source", 5);
        intent.putExtra("frompage", 2);
        startActivity(intent);
    }

    /**
     * 供页面脚本调用，传回分享信息
     */
    @JavascriptInterface
    public void callbacksystemnotice(String message, String title, String content, String url) {
        // JavaScript interface methods are called off the UI thread, so the view updates and field
        // writes are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any one non-empty argument shows the share bar. For example, only url set still
                // shows it with blank name and caption. All four empty hides it.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message) || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(url)) {
                    ViewUtil.findLayout(TdbdWebViewActivity.this, R.id.send_refresh).setVisibility(View.VISIBLE);
                    ViewUtil.findTextView(TdbdWebViewActivity.this, R.id.tvname).setText(title);
                    ViewUtil.findTextView(TdbdWebViewActivity.this, R.id.caption).setText(message);
                    ViewUtil.findButton(TdbdWebViewActivity.this, R.id.send_to_campus).setOnClickListener(TdbdWebViewActivity.this);
                } else {
                    ViewUtil.findLayout(TdbdWebViewActivity.this, R.id.send_refresh).setVisibility(View.GONE);
                }
                shareTitle = title;
                shareContent = content;
                // The url argument becomes the icon address; shareUrl keeps the intent value.
                iconUrl = url;
                // A non-empty message switches the action bar to the layout with the share button.
                setupActionBar(message);
            }
        });
    }
}
