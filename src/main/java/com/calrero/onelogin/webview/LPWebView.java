package com.calrero.onelogin.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/***
 * 一键登录相关页面（协议、备案信息）使用的 WebView
 */
public class LPWebView extends WebView {

    public LPWebView(Context context) {
        super(context);
    }

    public LPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
