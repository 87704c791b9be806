package com.selvolia.mishu.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.ArrayList;

import java.util.List;

/**
 * The emoticons of the chat and comment input bars: init stores the default set on the device
 * once, createBuilder gives the stored set to an input bar.
 */
public class ChatBuilderUtils {

	/** The default emoticons: the text each stands for. */
	static final String[] DEFAULT_EMOTICONS = { "[微笑]", "[大笑]", "[赞]", "[握手]", "[鼓掌]", "[加油]" };

	/** Stores the default emoticons when the device has none yet. */
	public static void init(Context context) {
		com.keyboard.db.DBHelper store = com.keyboard.db.DBHelper.a(context);
		try {
			if (!store.a().isEmpty()) {
				return;
			}
			SQLiteDatabase db = store.getWritableDatabase();
			for (String emoticon : DEFAULT_EMOTICONS) {
				ContentValues values = new ContentValues();
				values.put("content", emoticon);
				values.put("icon_uri", "drawable://home_emoticon");
				db.insert("emoticons", null, values);
			}
		} finally {
			store.c();
		}
	}

	/** The stored emoticons, for XhsEmoticonsKeyBoardBar.setBuilder. */
	public static List<com.keyboard.bean.EmoticonBean> createBuilder(Context context) {
		com.keyboard.db.DBHelper store = com.keyboard.db.DBHelper.a(context);
		try {
			return store.a();
		} finally {
			store.c();
		}
	}

	/** Shows text in view with its emoticon codes as their pictures. */
	public static void setContent(Context context, TextView view, String text) {
		if (EmojiParser.emoticons == null) {
			EmojiParser.emoticons = new ArrayList<com.keyboard.bean.EmoticonBean>(createBuilder(context));
		}
		EmojiParser.fontHeight = (int) view.getTextSize();
		view.setText(EmojiParser.parseEmoji(text, new SpannableString(text), context));
	}
}
