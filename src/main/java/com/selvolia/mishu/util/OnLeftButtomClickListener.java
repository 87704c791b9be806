package com.selvolia.mishu.util;

/**
 * The left button of a confirm dialog (ToastUtils.showConfirmDialog).
 */
public interface OnLeftButtomClickListener {
	void onLeftButtomClicked();
}
