package com.selvolia.mishu.account;

import android.content.Context;

import com.selvolia.mishu.util.PrefsUtil;

/**
 * The account name (phone or e-mail) the user logs in with; "" when none is kept.
 */
public class AccountUtils {

	public static final String KEY_USER_LOGIN = "user_login";

	public static String getUserLogin(Context context) {
		return PrefsUtil.prefs(context).getString(KEY_USER_LOGIN, "");
	}

	public static String getLogin(Context context) {
		return getUserLogin(context);
	}

	public static String getSavedUsername(Context context) {
		return getUserLogin(context);
	}

	public static void clearAccount(Context context) {
		PrefsUtil.prefs(context).edit().remove(KEY_USER_LOGIN).commit();
	}
}
