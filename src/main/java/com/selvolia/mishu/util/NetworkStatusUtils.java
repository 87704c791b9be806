package com.selvolia.mishu.util;

import android.content.Context;

/**
 * Whether the device has a connected network.
 */
public class NetworkStatusUtils {

	public static boolean isNetworkAvailable(Context context) {
		return ListViewUtils.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}
}
