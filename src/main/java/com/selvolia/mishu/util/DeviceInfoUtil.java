package com.selvolia.mishu.util;

import android.provider.Settings;

import com.selvolia.mishu.LPApplication;

/**
 * The id of this device (Android id).
 */
public class DeviceInfoUtil {

	public static String getDeviceId() {
		String id = Settings.Secure.getString(LPApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
