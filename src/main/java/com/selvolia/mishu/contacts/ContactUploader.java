package com.selvolia.mishu.contacts;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.selvolia.mishu.util.PrefsUtil;

/**
 * The contacts upload: the user's yes is kept, and the home page uploads the local content on its
 * next start when it finds it.
 */
public class ContactUploader {

	public static void upload(Activity activity) {
		PrefsUtil.putString(PrefsUtil.UPLOAD_CONTENT, "YES");
	}

	/** The number of this phone's SIM, or "" when the system does not give it. */
	@SuppressWarnings("deprecation")
	public static String getMobile(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
