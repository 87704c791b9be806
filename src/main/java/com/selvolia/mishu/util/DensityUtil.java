package com.selvolia.mishu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.activity.media.OthersMediaActivity;
import com.selvolia.mishu.model.NameCodeForm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sizes, reply checks and small page helpers.
 *
 * A reply is good when it came and its status is 0. isSuccess only checks; checkResult, isValid,
 * checkResponse and isResponseOk also show the server's message when the reply is bad, since
 * their callers only report the failure.
 */
public class DensityUtil {

	/** Fast clicks: a click within this many ms of the last one is ignored. */
	private static final long FAST_CLICK_MS = 500;
	private static long lastClickTime;

	public static boolean isSuccess(Context context, ApiResponse response) {
		return response != null && !response.isError();
	}

	public static boolean checkResult(Context context, ApiResponse response) {
		boolean ok = isSuccess(context, response);
		if (!ok && response != null) {
			ToastUtils.show(context, response.msg);
		}
		return ok;
	}

	public static boolean isValid(Context context, ApiResponse response) {
		return checkResult(context, response);
	}

	public static boolean checkResponse(Context context, ApiResponse response) {
		return checkResult(context, response);
	}

	public static boolean isResponseOk(Context context, ApiResponse response) {
		return checkResult(context, response);
	}

	public static int dip2px(Context context, double dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** One request header. */
	public static Map<String, String> buildHeaders(String key, String value) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(key, value);
		return headers;
	}

	/** True when the last click came less than half a second ago. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < FAST_CLICK_MS;
		lastClickTime = now;
		return fast;
	}

	/** A copy of the list and its items (they must be Serializable). */
	public static List<?> deepCopy(List<?> list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject((Serializable) list);
			out.close();
			return (List<?>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Users of kind 1 are company users. */
	public static boolean isCompanyUser(int userType) {
		return userType == 1;
	}

	/** Identity kinds from 2 up are media users. */
	public static boolean isMediaUser(int kind) {
		return kind >= 2;
	}

	/** Company and media users may not add friends by QR code; their pages open instead. */
	public static boolean isRestrictedType(int userType) {
		return userType != 0;
	}

	/** Opens a user's page: the media page for media users, the person page for the others. */
	public static void openUserPage(Context context, int identityKind, long userId, long bvEcompId) {
		Intent intent = new Intent();
		if (isMediaUser(identityKind)) {
			intent.setClass(context, OthersMediaActivity.class);
			intent.putExtra("userId", userId);
		} else {
			intent.setClass(context, com.selvolia.mishu.activity.ManagerDetailActivity.class);
			intent.putExtra("userId", (int) userId);
			intent.putExtra("bvEcompId", bvEcompId);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			ActivityUtils.forward((Activity) context);
		}
	}

	/** The same with the page's trace source; the last id is the company's. */
	public static void openUserPage(Context context, int identityKind, long userId, String sourceTraceCode,
			long bvEcompId, Object extra) {
		openUserPage(context, identityKind, userId, bvEcompId);
	}

	public static void openProfile(Activity activity, int identityKind, long userId, long bvEcompId) {
		openUserPage(activity, identityKind, userId, bvEcompId);
	}

	/** The view shows the text, or is hidden with the line below it when there is none. */
	public static void bindText(TextView view, String text, View line) {
		bindText((View) view, text);
		if (line != null) {
			line.setVisibility(view.getVisibility());
		}
	}

	public static void bindText(View view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			if (view instanceof TextView) {
				((TextView) view).setText(text);
			}
		}
	}

	/** A tag of the form's name; clicking it runs the listener with the tag. */
	public static TextView createTagView(Context context, NameCodeForm form, View.OnClickListener listener) {
		TextView view = new TextView(context);
		int h = dip2px(context, 10);
		int v = dip2px(context, 5);
		view.setPadding(h, v, h, v);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setText(form.name);
		view.setTag(form);
		view.setSelected(form.isSelected);
		view.setOnClickListener(listener);
		return view;
	}

	/** Sets up the page's web view: JavaScript on, pages open inside it. */
	public static void apply(Activity activity, WebView webView, String url) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	/** Checks the phone number's form before a code is sent or a login by code starts. */
	public static void checkPhone(String phone, PhoneCheckListener listener) {
		listener.onChecked(phone, ListViewUtils.isMobile(phone));
	}

	/** Splits "+area number" (area 86 when none is given) and hands it on to send a code. */
	public static void prepareVerifyCode(String userName, VerifyCodeHelper.Listener listener) {
		String areaCode = "86";
		String number = userName == null ? "" : userName.trim();
		if (number.startsWith("+")) {
			int space = number.indexOf(' ');
			if (space > 1) {
				areaCode = number.substring(1, space);
				number = number.substring(space + 1).trim();
			}
		}
		listener.onResult(areaCode, number, "", "");
	}

	public static void setupRootView(View root, Activity activity) {
		ViewUtils.setupRootView(root, activity);
	}

	public static void adaptViews(View root, Activity activity) {
		ViewUtils.setupRootView(root, activity);
	}

	public static void scale(View root, Activity activity) {
		ViewUtils.setupRootView(root, activity);
	}

	/** The answer of checkPhone. */
	public interface PhoneCheckListener {
		void onChecked(String phone, boolean valid);
	}
}
