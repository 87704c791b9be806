package com.selvolia.mishu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.selvolia.mishu.model.UserSimpleInfo;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap bytes, and the page helpers of ListViewUtils under the name some pages use.
 */
public class BitmapUtil extends ListViewUtil {

	/** The bitmap as PNG bytes. */
	public static byte[] toByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static void trackEvent(Context context, String type, String code) {
		logEvent(context, type, code);
	}

	/** The chat user of that user id kept on the device, or null. */
	public static UserSimpleInfo getUserInfo(int userId) {
		return findUser(userId);
	}

	/** The chat id of the user, or null when the user has not been bound to chat yet. */
	public static String getBoundChatUser(int userId) {
		UserSimpleInfo info = findUser(userId);
		return info == null ? null : info.emId;
	}

	public static void hideSoftInput(Activity activity, EditText edit) {
		hideKeyboard(activity, edit);
	}

	public static void showSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static boolean isMobileNumber(String phone) {
		return isMobile(phone);
	}

	public static void initRefreshView(PullToRefreshBase<?> list) {
		initListView(list);
	}

	public static void bindListView(PullToRefreshBase<?> list) {
		initListView(list);
	}
}
