package com.selvolia.mishu.db;

import android.content.Context;

import com.selvolia.mishu.util.PrefsUtil;

/**
 * The unsent text of each chat; "" when there is none.
 */
public class DraftUtil {

	private static final String KEY = "chat_draft_";

	public static void saveDraft(Context context, String chatId, String text) {
		PrefsUtil.prefs(context).edit().putString(KEY + chatId, text == null ? "" : text).commit();
	}

	public static String getDraft(Context context, String chatId) {
		return PrefsUtil.prefs(context).getString(KEY + chatId, "");
	}
}
