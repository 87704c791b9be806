package com.selvolia.mishu.manager;

import android.content.Context;

import com.selvolia.mishu.util.PrefsUtil;

/**
 * The state of the app update check: 0 when a newer version is out; -1 until a check has run.
 */
public class NetworkState {

	public static final String KEY = "update_state";

	public static int getUpdateState(Context context) {
		return PrefsUtil.prefs(context).getInt(KEY, -1);
	}
}
