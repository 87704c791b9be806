/*
 * Shows the user's resume as a web page, lets them switch between the Chinese and English
 * versions, refresh the resume on the server, and send it to friends or by email. onCreate reads
 * the intent extras, initView wires the buttons, and initWebView sets the login cookies before
 * loading either the given resume_url or the detail page for the current language. Every click,
 * including those in the share popup and the action-bar language button, goes through the one
 * onClick switch. The static isChineseResume flag picks the resume id and the res_lang value that
 * each request uses. Page script reaches this activity through the methods exposed under the name
 * "resume".
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.LPNewApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.NetworkStatusUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.BIButton;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class MyResumeActivity extends BaseActivity implements OnClickListener {

	/**
	 * 中文简历
	 */
	public static final int RESUMECHINESE = 1;
	/**
	 * 英文简历
	 */
	public static final int RESUMEENGLISH = 2;
	/**
	 * Static, so it is set back to null in onDestroy to drop any view reference once the screen is
	 * gone.
	 */
	public static ScrollView myScrollView = null;

	/**
	 * Static and shared by every instance: true selects the Chinese resume id and res_lang 0,
	 * false the English id and res_lang 1; onDestroy restores true.
	 */
	public static boolean isChineseResume = true;

	/**
	 * 简历页面是否可以刷新
	 */
	public static boolean isEduRefresh = true;

	WebView webView;
	TextView langButton;
	/**
	 * Back finishes the activity while this is empty or "false"; any other value is loaded as a
	 * page instead.
	 */
	String backUrl;
	private RelativeLayout noNetworkLayout;
	/** 提交简历 */
	private BIButton sendResumeButton;

	String username;
	String company;
	String resumeTitle;
	String pdfUrl;

	/**
	 * Optional page URL from the intent; it is loaded only if isSiteUrl accepts it.
	 */
	private String resumeUrl;


	/**
	 * 是否已切换为英文简历
	 */
	private boolean isSwitchLanguage = false;

	private TextView refreshButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		username = getIntent().getStringExtra("username");
		company = getIntent().getStringExtra("company");
		resumeTitle = getIntent().getStringExtra("title");

		resumeUrl = getIntent().getStringExtra("resume_url");
		// 初始化控件
		initView();
		// 初始化webview
		initWebView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		sendResumeButton = (BIButton) findViewById(R.id.send_resume);
		sendResumeButton.setTraceCode("C000000119");
		refreshButton = (TextView) findViewById(R.id.refresh_resume);

		sendResumeButton.setOnClickListener(this);

		refreshButton.setOnClickListener(this);

		// Hidden at start; initWebView shows it again if there is no network.
		ViewFinder.findRelativeLayout(this, R.id.nonetempty).setVisibility(View.GONE);
		// 无网络的时候点击重新刷新页面
		ViewFinder.findView(this, R.id.reload).setOnClickListener(this);

	}

	/** 初始化webview 加载数据 */
	private void initWebView() {
		// This also assigns langButton, which the language branch of onClick writes to, so it has
		// to run before any tap.
		setupActionBar("简历详情", "EN");

		webView = (WebView) findViewById(R.id.wv_content);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		webView.setWebViewClient(new MyResumeWebViewClient());
		webView.setWebChromeClient(new MyResumeChromeClient());
		webView.addJavascriptInterface(this, "resume");
		// createInstance has to come before the getInstance().sync() at the end of this block,
		// which pushes the cookies out before the page load below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		try {
			// Each of the five cookies carries one login value, scoped to path / on the whole site
			// domain, so the pages loaded below see the user as signed in.
			String cookieString = "lt_auth=" + ActionBarHelper.getAuthToken()
					+ ";path=/;" + "domain=.jobsite.example;sessionOnly=false;"
					+ "isSecure=false";
			cookieManager.setCookie("http://m.jobsite.example/user/userProfile/",
					cookieString);

			// Values that can hold non-ASCII text are URL-encoded as UTF-8; encode throws a
			// checked exception, which is one reason the block sits in a try.
			String cookieString1 = "user_login="
					+ URLEncoder.encode(
							LPNewApiClient.getUserLogin(this), "utf-8") + ";path=/;"
					+ "domain=.jobsite.example;sessionOnly=false;"
					+ "isSecure=false";
			cookieManager.setCookie("http://m.jobsite.example/user/userProfile/",
					cookieString1);

			String cookieString2 = "user_id=" + ActionBarHelper.getUserId() + ";path=/;"
					+ "domain=.jobsite.example;sessionOnly=false;"
					+ "isSecure=false";
			cookieManager.setCookie("http://m.jobsite.example/user/userProfile/",
					cookieString2);

			String cookieString3 = "user_kind=" + ActionBarHelper.getUserKind() + ";path=/;"
					+ "domain=.jobsite.example;sessionOnly=false;"
					+ "isSecure=false";
			cookieManager.setCookie("http://m.jobsite.example/user/userProfile/",
					cookieString3);

			String cookieString4 = "user_name="
					+ URLEncoder.encode(ActionBarHelper.getUserName(), "utf-8") + ";path=/;"
					+ "domain=.jobsite.example;sessionOnly=false;"
					+ "isSecure=false";
			cookieManager.setCookie("http://m.jobsite.example/user/userProfile/",
					cookieString4);

			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 无网络
		noNetworkLayout = ViewFinder.findRelativeLayout(this, R.id.nonetempty);
		// When offline, nothing is loaded and the no-network layout is shown; its reload button
		// retries through onClick.
		if (ListViewUtils.isNetworkAvailable(this)) {
			if (!TextUtils.isEmpty(resumeUrl) && isSiteUrl(resumeUrl)) {
				webView.loadUrl(resumeUrl);
			} else {
				// res_lang is 0 for Chinese and 1 for English; for example, once isChineseResume
				// is false, the URL carries res_lang=1.
				int lang = isChineseResume ? 0 : 1;
				String url = "http://m.jobsite.example/" + "resume/editresumedetail/?res_lang="
						+ lang + "&resource=app&version=307";
				webView.loadUrl(url);
			}
			noNetworkLayout.setVisibility(View.GONE);
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Accepts only http or https URLs whose host is the site domain or one of its subdomains,
	 * compared without case. For example, an upper-case HTTPS URL on a subdomain passes. A host
	 * that only ends with the domain text, without the leading dot, fails. Schemes such as file or
	 * javascript also fail, and so does a URL without a scheme or host.
	 */
	private static boolean isSiteUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase();
		host = host.toLowerCase();
		return ("http".equals(scheme) || "https".equals(scheme))
				&& ("jobsite.example".equals(host) || host.endsWith(".jobsite.example"));
	}

	/**
	 * 请求简历接口
	 * @param url 接口地址
	 * @param params  请求参数
	 */
	private void postResumeRequest(String url, HashMap<String, Object> params) {
		// Sends the request and ignores both the response and any error.
		ApiClient.request(url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/** 请求接口并打印请求参数 */
	private void postResumeRequestWithLog(String url, HashMap<String, Object> params) {
		long start = System.currentTimeMillis();

		// The query string is built only so it can be logged; the request below is built again
		// from params.
		String requestUrl = ApiClient.buildParams(params);

		ViewUtils.printLog(requestUrl);

		ApiClient.request(url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				// the English resume create.json made: its id is kept (the language switch reads it) and its page shown
				JSONObject data = result.optJSONObject("data");
				// Only status 0 with a non-empty resId counts; a missing status defaults to -1 and
				// fails. Once the id is stored, the next language tap loads the English page
				// directly instead of calling create again.
				if (result.optInt("status", -1) == 0 && data != null && !TextUtils.isEmpty(data.optString("resId"))) {
					ActionBarHelper.setEnglishResumeId(data.optString("resId"));
					webView.loadUrl("http://m.jobsite.example/" + "resume/editresumedetail/?res_lang=1&resource=app&version=307");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Page script calls this on a WebView thread rather than the main thread, so any UI work has
	 * to go through runOnUiThread; the arguments are copied to finals so the Runnable can capture
	 * them.
	 */
	@JavascriptInterface
	public void InJavascriptLocalObj(String titles, String pdfurl, String hintflag) {

		final String mTitles = titles;
		final String mPdfURL = pdfurl;
		final String mHintFlag = hintflag;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@JavascriptInterface
	public void callbackCertification() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}

		});
	}

	@JavascriptInterface
	public void callbackHelp() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the static state means the next instance opens on the Chinese resume.
		myScrollView = null;
		isChineseResume = true;
	}

	@Override
	public void onClick(View v) {
		// Records the click with the tracing agent before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		Intent intent = null;
		switch (v.getId()) {
		// 切换语言
		case R.id.tv_menu:
			if (NetworkStatusUtils.isNetworkConnected(LPApplication.getAppContext())) {
				// lang is the target language, computed before the flag changes: 1 when leaving
				// Chinese, 0 when leaving English.
				int lang = isChineseResume ? 1 : 0;
				// false here means the Chinese resume is showing and the tap switches to English.
				if (!isSwitchLanguage) {
					MobclickAgent.onEvent(this, "resume_page",
							getString(R.string.umeng_resume_page_cn_click));
					langButton.setText("中");
					isSwitchLanguage = !isSwitchLanguage;

					isChineseResume = false;
					// With no English resume id stored, create.json is called first and its
					// response handler loads the English page; otherwise the English page loads at
					// once.
					if (ActionBarHelper.getEnglishResumeId().equals("")
							|| ActionBarHelper.getEnglishResumeId() == null) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("res_langkind", "1");
						postResumeRequestWithLog(
								"/a/t/resume/create.json",
								map);
					} else {
						if (webView != null)
							webView.loadUrl("http://m.jobsite.example/" + "resume/editresumedetail/?res_lang="
									+ lang
									+ "&resource=app&version=307");
					}
				} else {
					MobclickAgent.onEvent(this, "resume_page",
							getString(R.string.umeng_resume_page_en_click));
					langButton.setText("EN");
					isSwitchLanguage = !isSwitchLanguage;

					isChineseResume = true;
					if (webView != null)
						webView.loadUrl("http://m.jobsite.example/" + "resume/editresumedetail/?res_lang="
								+ lang + "&resource=app&version=307");
				}
			} else {
				ToastUtils.show(
						MyResumeActivity.this,
						getResources().getString(
								R.string.label_connection_problem));
			}

			break;
		case R.id.reload:
			if (ListViewUtils.isNetworkAvailable(this)) {
				String url = "";
				// Both branches build the same URL and differ only through lang.
				int lang = isChineseResume ? 0 : 1;
				if (isChineseResume) {
					url = "http://m.jobsite.example/" + "resume/editresumedetail/?res_lang=" + lang
							+ "&resource=app&version=307";
				} else {
					url = "http://m.jobsite.example/" + "resume/editresumedetail/?res_lang=" + lang
							+ "&resource=app&version=307";
				}
				webView.loadUrl(url);
				noNetworkLayout.setVisibility(View.GONE);
			} else {
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_resume:
			MobclickAgent.onEvent(this, "resume_page",
					getString(R.string.umeng_resume_page_send_resume));
			showSharePopup();
			break;

		// Refreshes the resume of the current language. Any response shows the success toast, and
		// only a Volley error shows the failure toast.
		case R.id.refresh_resume:
			// 调用刷新接口
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (isChineseResume) {
				map.put("resId", ActionBarHelper.getChineseResumeId());
			} else {
				map.put("resId", ActionBarHelper.getEnglishResumeId());
			}

			ApiClient.request("/a/t/resume/refresh.json", map,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							ToastUtils.show(MyResumeActivity.this, "刷新成功");
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(MyResumeActivity.this, "刷新失败");
						}
					});

			break;

		// This case and the two below come from the share popup's buttons, which showSharePopup
		// registers with this listener.
		case R.id.btn_cancel:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;

		case R.id.btn_send_friends:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			intent = new Intent(MyResumeActivity.this, FindFriendActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			ActivityUtils.onStartActivity(this);
			break;
		case R.id.btn_send_email:

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// 网页跳转
			try {
				int lang = 0;
				String resId = "";
				if (isChineseResume) {
					resId = ActionBarHelper.getChineseResumeId();
					lang = 0;

				} else {
					resId = ActionBarHelper.getEnglishResumeId();
					lang = 1;
				}

				// The current page URL is passed URL-encoded as returl so the email page can
				// return to it; the Chinese resume gives res_lang=0, the English one res_lang=1.
				String url = "http://m.jobsite.example/" + "resume/editEmail?res_lang=" + lang
						+ "&resource=app&returl="
						+ URLEncoder.encode(webView.getUrl(), "utf-8");
				webView.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 请求生成限制查看的简历
	 */
	public int sendMailByIntent() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (isChineseResume) {
			map.put("resId", ActionBarHelper.getChineseResumeId());
		} else {
			map.put("resId", ActionBarHelper.getEnglishResumeId());
		}

		postResumeRequest("/a/t/resume/create-limited-view.json", map);
		return 1;
	}

	/**
	 * Replaced on every showSharePopup call; the popup button cases dismiss whichever popup was
	 * shown last.
	 */
	PopupWindow popupWindow = null;

	private void showSharePopup() {
		try {
			View view = LayoutInflater.from(this).inflate(
					R.layout.popup_dialog, null);
			// Alpha 150 of 255 makes the content background partly see-through.
			view.getBackground().setAlpha(150);
			// Full screen, so taps outside the dialog land on this view and reach the touch
			// listener below.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			ColorDrawable cd = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(cd);

			BIButton btnSendFriend = (BIButton) view
					.findViewById(R.id.btn_send_friends);
			btnSendFriend.setTraceCode("C000000123");
			btnSendFriend.setOnClickListener(this);

			BIButton btnSendEmail = (BIButton) view
					.findViewById(R.id.btn_send_email);
			btnSendEmail.setTraceCode("C000000124");
			btnSendEmail.setOnClickListener(this);

			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(this);

			popupWindow.showAtLocation(sendResumeButton, Gravity.BOTTOM, 0, 0);

			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v,
									   MotionEvent event) {

					// A touch released above the dialog's top edge, or left of the view, dismisses
					// the popup. For example, with the dialog top at 900 px, a release at y 400
					// dismisses it and one at y 950 does not. Returning true consumes every touch
					// that reaches the backdrop.
					int height = popupWindow.getContentView().findViewById(R.id.dialog).getTop();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getY() < height || event.getX() < 0) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A backUrl without resource=app gets it appended, so ".../page?x=1" becomes
			// ".../page?x=1&resource=app". Both branches return true, which suppresses the default
			// Back handling.
			if (TextUtils.isEmpty(backUrl) || "false".equals(backUrl)) {
				finish();
				ActivityUtils.onFinishActivity(this);
			} else {
				if (!TextUtils.isEmpty(backUrl)
						&& backUrl.indexOf("resource=app") == -1) {
					backUrl += "&resource=app";
				}
				webView.loadUrl(backUrl);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置ActionBar及语言切换按钮
	 *
	 * @param title 标题
	 * @param buttonText 切换按钮文字
	 * @return 切换按钮
	 */
	private TextView setupActionBar(String title, String buttonText) {

		ActionBarHelper.initActionBar(this, getSupportActionBar(), title, true, false,
				R.layout.activity_actionbar_text);
		// The custom view inflated by initActionBar holds both the language label and the back
		// button.
		langButton = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_menu);
		ImageButton backImageBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
		backImageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ActivityUtils.onFinishActivity(MyResumeActivity.this);
			}
		});
		langButton.setText(buttonText);
		langButton.setOnClickListener(this);

		return langButton;
	}

	final class MyResumeChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning false lets the WebView show its default alert dialog.
			return false;
		}
	}

	private final class MyResumeWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After each page finishes, this calls the page's own getTitleAndReferUrl function.
			webView.loadUrl("javascript:getTitleAndReferUrl()");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is reloaded by hand with the current page as Referer, and true is
			// returned so the WebView does not load it a second time. Offline, the link is dropped
			// and the no-network layout is shown.
			if (ListViewUtils.isNetworkAvailable(MyResumeActivity.this)) {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", view.getUrl());
				view.loadUrl(url, extraHeaders);
				noNetworkLayout.setVisibility(View.GONE);
			} else {
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			return true;
		}

	}


	@Override
	public String getTraceCode() {
		return "P000000002";
	}

	/** The resume being edited, as its pickers (EducationSecondActivity) write into it. */
	public static ResumeData resumeData = new ResumeData();

	/**
	 * Shared through the static resumeData field, so other screens write into the same instance
	 * this activity holds.
	 */
	public static class ResumeData {
		/** The education being edited. */
		public EducationModel edm = new EducationModel();
	}

	public static class EducationModel {
		/** The degree on the Chinese resume. */
		public String degree;
		/** The degree on the English resume. */
		public String degreeLabel;
		/**
		 * Defaults to false until a picker sets it.
		 */
		public boolean fulltimeEducation;
	}
}
