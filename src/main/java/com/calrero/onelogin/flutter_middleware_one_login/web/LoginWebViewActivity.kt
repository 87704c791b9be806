/*
 * Shows a URL from an Intent extra in a full-screen WebView with a transparent status bar, a title
 * bar, a back button and a progress bar. onCreate sets up the window, inflates the layout, wires
 * the WebView and its two clients, then loads the URL. The page title fills the title bar and load
 * progress drives the bar. A missing URL or a reported load error closes the screen. Links stay
 * inside the WebView, except HTTPS PDF links, which are handed to another app.
 */
package com.calrero.onelogin.flutter_middleware_one_login.web

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.calrero.onelogin.flutter_middleware_one_login.R
import com.calrero.onelogin.flutter_middleware_one_login.utils.statusbar.StatusBarCompat
import com.calrero.onelogin.flutter_middleware_one_login.widget.LPWebViewProgressBar
import com.calrero.onelogin.webview.LPWebView

open class LoginWebViewActivity : AppCompatActivity() {

    /**
     * Set from the Intent extra in initData; when it is null the activity finishes without loading
     * anything.
     */
    private var originUrl: String? = null
    /**
     * Updated on every navigation the WebView client intercepts.
     */
    private var redirectUrl: String? = null
    private lateinit var mIvBack: ImageView
    private lateinit var mTvTitle: TextView
    private var progressBar: LPWebViewProgressBar? = null
    private lateinit var mWebView: LPWebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化WindowTransparentStatusBar
        initWindow()
        setContentView(R.layout.login_webview_activity)
        initViews()
        // Must come after initViews, because loadUrl needs the lateinit mWebView to be assigned.
        initData()
    }

    private fun initWindow() {
        // Android 8.0 rejects a fixed orientation on translucent activities
        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // >>>> enable the transparent status bar
        val decorView = window.decorView
        // Lets the layout draw under the status bar while keeping stable insets, so the bar can be
        // made see-through below.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        // From API 21 the window paints the bar background itself in a transparent colour. Older
        // versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        StatusBarCompat.setLightStatusBar(window, true)
    }

    companion object {
        const val EXTRA_KEY_URL = "url"
        fun start(context: Context, url: String) {
            context.startActivity(
                Intent(
                    context,
                    LoginWebViewActivity::class.java
                ).apply {
                    putExtra(EXTRA_KEY_URL, url)
                    // Required when the context is not an Activity, such as an application
                    // context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    protected fun initViews() {
        mTvTitle = findViewById(R.id.tv_title)
        mIvBack = findViewById(R.id.iv_back)

        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The back button steps through WebView history first and closes the screen only
                // when no history is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    finish()
                }
            }
        })
        progressBar = findViewById(R.id.pb)
        mWebView = findViewById(R.id.wv_content)
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(false)
        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks HTTP subresources on HTTPS pages.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        mWebView.webChromeClient = MyWebChromeClient()
        mWebView.webViewClient =
            WiOfferClient()
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "tongdao".
        mWebView.addJavascriptInterface(this, "tongdao")

    }


    private fun initData() {
        originUrl = intent.getStringExtra(EXTRA_KEY_URL)
        originUrl?.let {
            mWebView.loadUrl(it)
        } ?: run {
            finish()
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            // Returning false lets the WebView show its default alert handling.
            return false
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100. The bar is optional, so a layout without it is
            // tolerated.
            progressBar?.setProgress(newProgress)
        }
    }

    inner class WiOfferClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Any error reported through this callback closes the whole screen rather than showing
            // an error page.
            finish()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The title may still be empty or stale at page start, so it is read again when the
            // page finishes.
            val title = view.title
            mTvTitle.text = title
            if ("about:blank" == url) {
                if (redirectUrl != null) {
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            val title = view.title
            mTvTitle.text = title
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("https://") && url.endsWith(".pdf")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 可选操作
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                    Toast.makeText(view.context, "未找到可执行应用", Toast.LENGTH_SHORT).show()
                    // Returns true even on failure, so the WebView never tries to render the PDF
                    // itself.
                    return true
                }
            }
            redirectUrl = url
            // Every other link is loaded in this same WebView, and true tells the system not to
            // open it elsewhere.
            view.loadUrl(url)
            return true
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy to release the WebView's resources along with the screen.
        mWebView.destroy()
    }

    @JavascriptInterface
    fun callbackFromH5(cmd: String) {
    }
}
