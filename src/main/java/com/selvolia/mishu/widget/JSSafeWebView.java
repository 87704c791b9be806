/*
 * Runs a server-supplied script inside a bundled page and hands what the page reports to a
 * callback. getSafeResult stores the pending script and callback, clears the request marker and
 * loads the asset page; when that page finishes, getJSContent fetches the script from the API, and
 * JSContentCallback injects it and then the pending script as javascript: URLs. The page answers
 * through the object exposed to JavaScript as "tongdao", whose callbackFromH5 turns a JSON object
 * into one onResult call per key.
 */
package com.selvolia.mishu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.JSResult;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONObject;

public class JSSafeWebView extends WebView {

    public Context mContext;
    String pendingJs;

    JSCallback callback;

    String callbackTag;

    public JSSafeWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public JSSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public JSSafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(Context context) {
        mContext = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient());
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new SafeWebViewClient());
        // The whole view is exposed to page scripts under this name; of its methods only
        // callbackFromH5 carries @JavascriptInterface, so it is the one meant for scripts to call.
        addJavascriptInterface(this, "tongdao");
        getSettings().setDefaultTextEncodingName("UTF-8");
    }

    @JavascriptInterface
    public void callbackFromH5(String result) {
        JSONObject obj;
        try {
            obj = NBSJSONObjectInstrumentation.init(result);
            Iterator<String> keys = obj.keys();
            // Calls onResult once per key in the object's iteration order; text that is not a JSON
            // object goes to onError.
            while (keys.hasNext()) {
                String key = keys.next();
                String value = obj.getString(key);
                if(callback != null){
                    callback.onResult(key, value, callbackTag);
                }
            }
        } catch (Exception e) {
            if(callback != null){
                callback.onError();
            }
        }
    }

    private final class SafeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, but getJSContent sends its request at most once per
            // getSafeResult call.
            getJSContent(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL certificate error cancels the load rather than proceeding.
            handler.cancel();
        }
    }

    public void webViewLoadLocalJs(WebView view, String content) {
        // The script runs in whatever page is currently loaded, as the body of a javascript: URL.
        view.loadUrl("javascript:" + content);
    }

    public void getJSContent(WebView webView) {
        Object tag = webView.getTag(R.id.js_safe_getcontent);
        // Only the String "true" marks the request as sent; anything else sends it. The marker is
        // set before the asynchronous request, so a load that finishes meanwhile does not send a
        // second one.
        if (null == tag
                || !(tag instanceof String)
                || !"true".equals(String.valueOf(tag))) {
            webView.setTag(R.id.js_safe_getcontent, "true");
            // Waits up to 20000 ms; the same view serves as both callback arguments, since
            // onPageFinished is given this view.
            new RequestBuilder<>(mContext).setUrl(ApiConfig.BASE_URL + "/appc/gdj-td.json").setCallback(new JSContentCallback(JSSafeWebView.this, webView), JSResult.class).setTimeout(20000).execute();
        }
    }

    public void getSafeResult(String pendingJs, JSCallback callback){
        this.callback = callback;
        // Stored on the instance, so a second call before the first completes replaces both the
        // script and the callback.
        this.pendingJs = pendingJs;
        // Clearing the marker lets the coming onPageFinished fetch the script anew.
        setTag(R.id.js_safe_getcontent, null);
        this.loadUrl("file:///android_asset/safejs.html");
    }

    final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * Percent-encodes every character except a–z, A–Z, 0–9 and . - * _, using the bytes of the
     * platform default charset in uppercase hex; a space becomes %20, not + as with URLEncoder.
     */
    public String encode(String src) {
        StringBuilder rv = new StringBuilder(src.length() + 16);
        for (int i = 0; i < src.length(); ++i) {
            char ch = src.charAt(i);
            if (('a' <= ch) && (ch <= 'z')) {
                rv.append(ch);
            } else if (('A' <= ch) && (ch <= 'Z')) {
                rv.append(ch);
            } else if (('0' <= ch) && (ch <= '9')) {
                rv.append(ch);
            } else if (".-*_".indexOf(ch) > -1) {
                rv.append(ch);
            } else {
                byte[] ba = new String(new char[] { ch }).getBytes();
                for (int j = 0; j < ba.length; ++j) {
                    rv.append('%');
                    // Masking before shifting keeps a negative byte from giving a negative index:
                    // byte -61 (0xC3) yields C, then 3.
                    rv.append(HEX_DIGITS.charAt((ba[j] & 0xf0) >> 4));
                    rv.append(HEX_DIGITS.charAt((ba[j] & 0x0f)));
                }
            }
        }
        return rv.toString();
    }

    /** Receives the key/value pairs the page reports, tagged with callbackTag. */
    public interface JSCallback {
        void onResult(String key, String value, String tag);

        void onError();
    }

    /**
     * Runs the script the server returns in the page, then the pending script, which reports back
     * through callbackFromH5. No script or an error reports onError.
     */
    static class JSContentCallback implements RequestBuilder.Callback<JSResult> {
        private final JSSafeWebView view;
        private final WebView webView;

        JSContentCallback(JSSafeWebView view, WebView webView) {
            this.view = view;
            this.webView = webView;
        }

        @Override
        public void onResponse(JSResult result) {
            // Success needs a non-empty script in result.data.c; the pending script is injected
            // only after it, into the same page.
            if (result != null && result.data != null && result.data.c != null && result.data.c.length() > 0) {
                view.webViewLoadLocalJs(webView, result.data.c);
                if (view.pendingJs != null) {
                    view.webViewLoadLocalJs(webView, view.pendingJs);
                }
            } else if (view.callback != null) {
                view.callback.onError();
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            if (view.callback != null) {
                view.callback.onError();
            }
        }
    }
}
