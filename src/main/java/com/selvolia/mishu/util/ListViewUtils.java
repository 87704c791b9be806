package com.selvolia.mishu.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.calrero.swift.pulltorefresh.library.ILoadingLayout;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.easemob.chat.EMChat;
import com.selvolia.mishu.db.UserInfoDao;
import com.selvolia.mishu.model.EMBindModel;
import com.selvolia.mishu.model.UserSimpleInfo;
import com.selvolia.mishu.net.param.BindEmIdParam;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Page helpers: the soft keyboard, the network state, the pull-to-refresh lists, input checks,
 * password digests and the chat users kept on the device.
 */
public class ListViewUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final String LOGGED_IN = "logged_in";
	private static final String PUSH_BOUND = "push_bound";
	private static final String JOB_CLICKS = "job_clicks";

	// ---- keyboard ----

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hideSoftInput(Activity activity, View view) {
		hideKeyboard(activity, view);
	}

	public static void hideKeyboardFrom(Activity activity, View view) {
		hideKeyboard(activity, view);
	}

	/** Focuses the field and opens the keyboard on it. */
	public static void showKeyboard(Activity activity, EditText edit) {
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Focuses the field with the cursor at its end. */
	public static void focusInput(EditText edit) {
		edit.requestFocus();
		edit.setSelection(edit.getText().length());
	}

	public static void requestFocus(EditText edit) {
		focusInput(edit);
	}

	// ---- network ----

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---- lists ----

	/** The labels of a pull-to-refresh list: pull down to refresh, pull up to load more. */
	public static void initListView(PullToRefreshBase<?> list) {
		ILoadingLayout start = list.getLoadingLayoutProxy(true, false);
		start.setPullLabel("下拉刷新");
		start.setReleaseLabel("松开刷新");
		start.setRefreshingLabel("正在刷新...");
		ILoadingLayout end = list.getLoadingLayoutProxy(false, true);
		end.setPullLabel("上拉加载更多");
		end.setReleaseLabel("松开加载更多");
		end.setRefreshingLabel("正在加载...");
	}

	public static void initPullToRefresh(PullToRefreshBase<?> list) {
		initListView(list);
	}

	public static void setup(PullToRefreshBase<?> list) {
		initListView(list);
	}

	public static void setupListView(PullToRefreshBase<?> list) {
		initListView(list);
	}

	/** A footer inflated without a parent gets the list's full-width layout. */
	public static void setupFooterView(Context context, View footer) {
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/** Adds the job opened to the ids of the jobs clicked (a comma list). */
	public static void recordJobClick(Context context, long jobId) {
		String clicked = PrefsUtil.getString(JOB_CLICKS, "");
		PrefsUtil.putString(JOB_CLICKS, clicked.length() == 0 ? String.valueOf(jobId) : clicked + "," + jobId);
	}

	/** Reloads the saved search filters of the page (RegisterHelper keeps them). */
	public static void refresh(Activity activity) {
		com.selvolia.mishu.storage.RegisterHelper.load(activity);
	}

	// ---- input checks and digests ----

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isValidPhone(String phone) {
		return isMobile(phone);
	}

	public static boolean isEmail(CharSequence email) {
		return email != null && EMAIL.matcher(email.toString().trim()).matches();
	}

	/** The password as sent to the server: its MD5 in hex. */
	public static String encryptPassword(String password) {
		return CipherUtils.md5(password);
	}

	public static String encodePassword(String password) {
		return encryptPassword(password);
	}

	// ---- chat users and session ----

	/** Starts the chat SDK with the application. */
	public static void init(Context context, Context application) {
		EMChat.getInstance().init(application);
	}

	/** The chat user of that chat id kept on the device, or null. */
	public static UserSimpleInfo getUserInfo(String emId) {
		return UserInfoDao.getInstance().findByEmId(emId);
	}

	/** The chat user of that user id kept on the device, or null. */
	public static UserSimpleInfo findUser(int userId) {
		return UserInfoDao.getInstance().findByUserId(userId);
	}

	/** Fetches and keeps the users of the chat ids not kept yet. */
	public static void loadUsers(List<String> emIds) {
		for (String emId : emIds) {
			if (!TextUtils.isEmpty(emId) && getUserInfo(emId) == null) {
				new EMBindModel().doRequest(new EMBindModel.EMBindListener() {
					@Override
					public void onSuccess(UserSimpleInfo userSimpleInfo) {
					}

					@Override
					public void onFailed() {
					}
				}, new BindEmIdParam(emId));
			}
		}
	}

	/** On logout: the push channel is released. */
	public static void release(Activity activity) {
		PushManager.stopWork(activity.getApplicationContext());
	}

	public static void setLoggedIn(Context context, boolean loggedIn) {
		PrefsUtil.prefs(context).edit().putBoolean(LOGGED_IN, loggedIn).commit();
	}

	public static void setPushBound(Context context, boolean bound) {
		PrefsUtil.prefs(context).edit().putBoolean(PUSH_BOUND, bound).commit();
	}
}
