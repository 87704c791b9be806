package com.selvolia.mishu.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selvolia.mishu.R;

/**
 * Tells the user why a request failed: no network, a timeout, or a failed request.
 */
public class NetworkConnectionView {

	public static void handleError(Context context, VolleyError error) {
		int message;
		if (!isConnected(context) || error instanceof NoConnectionError) {
			message = R.string.widget_network_unavailable;
		} else if (error instanceof TimeoutError) {
			message = R.string.widget_network_timeout;
		} else {
			message = R.string.widget_request_failed;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
