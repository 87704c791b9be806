package com.calrero.swift.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 防止连击，弹出软键盘。
 */
public class ClickUtil {

	private static final long MIN_CLICK_INTERVAL = 500L;
	private static long lastClickTime;

	/** false for a click within half a second of the last allowed one. */
	public static synchronized boolean isClickAllowed() {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
