package com.selvolia.mishu.activity;

import android.app.Activity;

import com.selvolia.mishu.util.ActivityUtils;

/** Leaving a page that settings and its options opened: it closes with the back transition. */
public final class SettingsOptActivity {

	private SettingsOptActivity() {
	}

	public static void finish(Activity activity) {
		activity.finish();
		ActivityUtils.finishAnimation(activity);
	}
}
