package com.selvolia.mishu.util;

/**
 * The action of a dialog button (UiUtil.showDialog).
 */
public interface CallBack {
	void callback();
}
