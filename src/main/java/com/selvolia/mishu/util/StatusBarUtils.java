package com.selvolia.mishu.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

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
}
