package com.selvolia.mishu.util;

/**
 * The right button of a confirm dialog (ToastUtils.showConfirmDialog).
 */
public interface OnRightButtomClickListener {
	void onRightButtomClicked();
}
