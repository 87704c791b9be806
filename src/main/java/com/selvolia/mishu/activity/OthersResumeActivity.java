/*
 * Shows another user's resume in a WebView and offers to forward it. onCreate posts authKey and
 * jobId to the query-resume endpoint. ResumeSuccessCallback checks for status 0, collects the
 * "data" lines, sets up the WebView and starts BuildHtmlTask. That task renders each line through
 * HtmlTemplateUtil off the UI thread and loads the joined HTML. The action bar item opens a
 * full-screen popup whose buttons forward the resume to a friend through FindFriendActivity or by
 * email through ResumeForwardActivity. Each popup button is handled by this activity's onClick.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.http.HttpClient;
import com.selvolia.mishu.statistics.StatisticsUtil;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.HtmlTemplateUtil;
import com.selvolia.mishu.util.ListViewUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.BIButton;
import com.calrero.swift.util.SwiftLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他人简历
 */
public class OthersResumeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until a successful response assigns and configures it; BuildHtmlTask.showHtml
     * relies on that.
     */
    public WebView webView;
    /** 用户名 */
    private String userName;
    /** authKey */
    private String authKey;
    /** 职位ID */
    private Long jobId;
    /** 求职职位标题 */
    private String jobTitle;
    /** 消息发出者ID */
    private int replyUserId;
    /** 简历转发资源类型 */
    private int relayResource;
    /**
     * Rebound in every onResume; it also serves as the anchor view for the popup.
     */
    TextView menuTextView;
    /**
     * Null until the popup is first shown, so each dismiss checks it first.
     */
    PopupWindow sharePopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_others_resume);
        super.onCreate(savedInstanceState);
        authKey = getIntent().getStringExtra("authKey");
        userName = getIntent().getStringExtra("userName");
        replyUserId = getIntent().getIntExtra("replyuserid", 0);
        // Defaults to 0 when the extra is missing, and that 0 is still posted as the jobId.
        jobId = getIntent().getLongExtra("jobId", 0);
        jobTitle = getIntent().getStringExtra("cjob_title");
        relayResource = getIntent().getIntExtra("relay_resource", 0);
        loadResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadResume() {
        // Any exception while building the request is only logged, so the page stays blank with no
        // message.
        try {
            // 组装参数
            HashMap<String, Object> postInfo = new HashMap<String, Object>();
            postInfo.put("authKey", authKey);
            postInfo.put("jobId", jobId);
            String url = "/a/t/c2c/job/query-resume.json";
            HttpClient.post(url, postInfo, new ResumeSuccessCallback(this), new ResumeErrorCallback(this));
        } catch (Exception e) {
            SwiftLogger.error("Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action bar is rebuilt on every resume, so the title and the forward item stay wired
        // after returning from another screen.
        ActionBarHelper
                .setupActionBar(this, getSupportActionBar(), userName + "的简历", true, false, R.layout.activity_actionbar_text);
        View composView = getSupportActionBar().getCustomView();
        menuTextView = (TextView) composView.findViewById(R.id.tv_menu);
        menuTextView.setText("转发简历");
        menuTextView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final class ResumeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links inside the resume load in the same WebView with the current page as Referer.
            // Returning true stops the WebView from loading the link itself, so a tap while
            // offline does nothing.
            if (ListViewUtil.isNetworkConnected(OthersResumeActivity.this)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);
            }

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

    final class ResumeChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false leaves alert handling to the WebView's default behaviour.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu :// 点击转发简历
                // Tracking and showing the popup share one try, so a failure in either is only
                // logged.
                try {
                    StatisticsUtil.trackEvent(mContext, "c", "C000000155");
                    showSharePopup();
                } catch (Exception e) {
                    SwiftLogger.error("Exception:" + e.getMessage());
                }
                break;
            case R.id.btn_cancel :// 转发 - 关闭
                if (sharePopup != null)
                    sharePopup.dismiss();
                break;
            case R.id.btn_send_friends :// 转发给好友
                // The popup is dismissed before the friend picker opens; type 3 and the
                // "send_resume" origin go along as extras.
                if (sharePopup != null)
                    sharePopup.dismiss();
                Intent intent = new Intent(this, FindFriendActivity.class);
                intent.putExtra("authKey", authKey);
                intent.putExtra("type", 3);
                intent.putExtra("replyuserid", replyUserId);
                intent.putExtra("from", "send_resume");
                startActivity(intent);
                ActivityTransitionUtil.applyEnterTransition(this); // 进入动画
                break;
            case R.id.btn_send_email :// 通过邮件转发简历
                // The email form gets the job id, the job title and the forwarding resource type
                // from this screen's extras.
                intent = new Intent(this, ResumeForwardActivity.class);
                intent.putExtra("replyuserid", replyUserId);
                intent.putExtra("jobId", jobId);
                intent.putExtra("jobTitle", jobTitle);
                intent.putExtra("resource", relayResource);
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示转发简历弹出框
     */
    private void showSharePopup() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
            // 150 of 255 makes the popup layout's own background partly transparent.
            view.getBackground().setAlpha(150);
            // Fills the whole screen. Being focusable and touchable outside lets it take touches,
            // and 0xb0000000 is black at alpha 0xb0 (176 of 255) behind it.
            sharePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            sharePopup.setBackgroundDrawable(dw);

            BIButton btn_send_friends = (BIButton) view.findViewById(R.id.btn_send_friends);
            btn_send_friends.setTraceCode("C000000240");
            btn_send_friends.setOnClickListener(OthersResumeActivity.this);

            BIButton btn_send_email = (BIButton) view.findViewById(R.id.btn_send_email);
            btn_send_email.setTraceCode("C000000241");
            btn_send_email.setOnClickListener(OthersResumeActivity.this);

            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(OthersResumeActivity.this);
            // The popup is anchored to the window of menuTextView and placed with bottom gravity.
            sharePopup.showAtLocation(menuTextView, Gravity.BOTTOM, 0, 0);
            // The listener is given the popup layout so it can find the dialog area's top edge on
            // each touch.
            view.setOnTouchListener(new PopupTouchListener(OthersResumeActivity.this, view));
        } catch (Exception e) {
            SwiftLogger.error("Exception:" + e.getMessage());
        }
    }

    class BuildHtmlTask extends AsyncTask<List<String>, Void, String> {

        @Override
        protected String doInBackground(List<String>... params) {
            String result = buildHtml(params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showHtml(result);
        }

        /**
         * Reads only the first list passed to execute, renders each line in order and appends the
         * results. A line that throws is logged and left out, and an empty list gives an empty
         * page.
         */
        protected String buildHtml(List<String>... params) {
            StringBuffer strBuffer = new StringBuffer("");
            if (params != null) {
                List<String> qpValues = params[0];
                if (qpValues.size() > 0) {
                    for (int i = 0; i < qpValues.size(); i++) {
                        try {
                            strBuffer.append(HtmlTemplateUtil.getInstance().render(qpValues.get(i)));
                        } catch (Exception e) {
                            SwiftLogger.error("Exception:" + e.getMessage());
                        }
                    }
                }
            }

            return strBuffer.toString();
        }

        protected void showHtml(String html) {
            // A null base URL with UTF-8 text and HTML type loads the rendered string directly.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            super.onPostExecute(html);
        }
    }

    /** The resume's lines: the page shows them rendered; a refusal shows its reason. */
    static class ResumeSuccessCallback implements Response.Listener<JSONObject> {
        private final OthersResumeActivity activity;

        ResumeSuccessCallback(OthersResumeActivity activity) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(JSONObject response) {
            // Anything other than status 0 with a "data" array shows the server's "msg" and leaves
            // the page empty.
            JSONArray lines = response.optJSONArray("data");
            if (response.optInt("status", -1) != 0 || lines == null) {
                ToastUtils.show(activity, response.optString("msg"));
                return;
            }
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < lines.length(); i++) {
                // optString turns each array entry into the text that the template renderer
                // receives.
                values.add(lines.optString(i));
            }
            // The WebView is looked up and configured only here, right before the task that will
            // load into it.
            activity.webView = (WebView) activity.findViewById(R.id.wv_content);
            activity.webView.getSettings().setJavaScriptEnabled(true);
            activity.webView.setWebViewClient(activity.new ResumeWebViewClient());
            activity.webView.setWebChromeClient(activity.new ResumeChromeClient());
            // The single list becomes params[0] in buildHtml.
            activity.new BuildHtmlTask().execute(values);
        }
    }

    static class ResumeErrorCallback implements Response.ErrorListener {
        private final OthersResumeActivity activity;

        ResumeErrorCallback(OthersResumeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
        }
    }

    /** A touch released above the popup's buttons closes it. */
    static class PopupTouchListener implements View.OnTouchListener {
        private final OthersResumeActivity activity;
        private final View view;

        PopupTouchListener(OthersResumeActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The dialog's top is measured each time in the popup layout's coordinates. With top
            // at 800, a release at y=300 dismisses the popup, and so does one at negative x.
            // Returning true consumes every touch on the popup layout.
            int top = view.findViewById(R.id.dialog).getTop();
            if (event.getAction() == MotionEvent.ACTION_UP && (event.getY() < top || event.getX() < 0)) {
                activity.sharePopup.dismiss();
            }
            return true;
        }
    }
}
