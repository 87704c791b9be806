package com.selvolia.mishu.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The toasts and dialogs of ToastUtils under the name some pages use.
 */
public class DialogUtil extends ToastUtils {

	/** A titled message with one button that runs the action. */
	public static Dialog showAlert(Context context, String title, String msg, String buttonText, View.OnClickListener action) {
		return showDialog(context, title, msg, buttonText, action);
	}
}
