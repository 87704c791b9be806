// Stand-in for the Baidu Push SDK's PushManager: binding answers as a bind broadcast; no push server.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/**
	 * Binds the app: like the SDK, answers with a RECEIVE broadcast to this app,
	 * method "method_bind", error 0 and the ids derived from the app and the API key.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String seed = context.getPackageName() + "|" + apiKey;
		String appId = String.valueOf(Math.abs(apiKey == null ? 0 : apiKey.hashCode()));
		String userId = UUID.nameUUIDFromBytes(("user|" + seed).getBytes()).toString().replace("-", "");
		String channelId = String.valueOf(Math.abs((long) ("channel|" + seed).hashCode()));
		String content = "{\"response_params\":{\"appid\":\"" + appId + "\",\"user_id\":\"" + userId
				+ "\",\"channel_id\":\"" + channelId + "\"}}";
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}

	/** Unbinds the app: no push server here, so nothing more arrives once it is called. */
	public static void stopWork(Context context) {
	}

	/** The SDK's statistics hook for an activity coming to the front; nothing to count here. */
	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
