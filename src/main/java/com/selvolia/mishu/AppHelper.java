package com.selvolia.mishu;

/**
 * The helpers of ActionBarHelper, and the parts of a user's QR code (an address with these
 * query keys).
 */
public class AppHelper extends ActionBarHelper {

	/** What marks a text scanned as a user's QR code. */
	public static final String QR_MARK = "/qrcode/";
	public static final String QR_KEY_UID = "uid";
	public static final String QR_KEY_FUID = "fuid";
	public static final String QR_KEY_EXTRA = "extra";
	public static final String QR_KEY_CHANNEL = "channel";

	/** A user without a V may add one. */
	public static boolean canAddV() {
		return !hasV();
	}
}
