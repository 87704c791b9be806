package com.selvolia.mishu;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Hardware ids of the device for its UUID; "" when the system does not give one.
 */
public class DeviceIdUtil {

	@SuppressWarnings("deprecation")
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) LPApplication.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getWlanMac() {
		try {
			WifiManager wm = (WifiManager) LPApplication.getAppContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
