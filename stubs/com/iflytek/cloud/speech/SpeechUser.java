// Stand-in for the iFlytek MSC SDK's SpeechUser: login to the speech service, answered on the device.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	/**
	 * Logs in with the "appid=..." parameters: the listener hears, on the main thread, a login
	 * that succeeds when an appid is given and fails with 10106 (invalid parameter) otherwise.
	 */
	public boolean login(Context context, String user, String password, String params, final SpeechListener listener) {
		final SpeechError error = params != null && params.contains("appid=") ? null : new SpeechError(10106, "invalid appid");
		final String userInfo = user == null ? "" : user;
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUserLogin(userInfo, error == null ? 0 : error.getErrorCode());
					listener.onCompleted(error);
					listener.onEnd(error);
				}
			}
		});
	}
}
