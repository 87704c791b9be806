package com.selvolia.mishu.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.selvolia.mishu.manager.NetworkState;

/**
 * The status bar of a page: dark icons on a light bar, or light icons.
 */
public class StatusBarUtils {

	/** Dark status bar icons when light is set (Android 6 and later). */
	public static void setLightStatusBar(Activity activity, boolean light) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decor.setSystemUiVisibility(flags);
	}

	public static void setup(Activity activity, boolean light) {
		setLightStatusBar(activity, light);
	}

	/**
	 * The update check the settings page starts: a newer version is out when the stored update
	 * state (NetworkState) is 0. A manual check also says when there is none.
	 */
	public static void checkVersion(Activity activity, boolean manual) {
		if (NetworkState.getUpdateState(activity) == 0) {
			ToastUtils.show(activity, "发现新版本");
		} else if (manual) {
			ToastUtils.show(activity, "已是最新版本");
		}
	}
}
