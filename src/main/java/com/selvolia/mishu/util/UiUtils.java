package com.selvolia.mishu.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The toasts of ToastUtils, and the resume integrity notice, under the name some models use.
 */
public class UiUtils extends ToastUtils {

	/** The notice for a resume of that integrity (percent). */
	public static String getIntegrityMessage(int integrity) {
		return "您的简历完整度为" + integrity + "%，完善简历后才能投递职位";
	}

	/** Tells the user the resume (1 Chinese, 2 English) must be completed before applying. */
	public static Dialog showResumeIntegrityDialog(Context context, int integrity, int language, String message) {
		return showDialog(context, null, message, language == 2 ? "OK" : "确定", (android.view.View.OnClickListener) null);
	}
}
