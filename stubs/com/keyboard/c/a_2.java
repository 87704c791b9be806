// Stand-in for XhsEmoticonsKeyboard's emoticon database helper (shrunk name com.keyboard.c.a_2): the emoticons stored on the device.
package com.keyboard.c;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Reads the table emoticons(content, icon_uri) of the database emoticons.db.
 */
public class a_2 extends SQLiteOpenHelper {

	public a_2(Context context) {
		super(context, "emoticons.db", null, 1);
	}

	public static a_2 a(Context context) {
		return new a_2(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE emoticons (content TEXT PRIMARY KEY, icon_uri TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every stored emoticon, in the order stored. */
	public ArrayList<com.keyboard.b.a_2> a() {
		ArrayList<com.keyboard.b.a_2> list = new ArrayList<com.keyboard.b.a_2>();
		Cursor cursor = getReadableDatabase().query("emoticons", new String[] { "icon_uri", "content" }, null, null,
				null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				list.add(new com.keyboard.b.a_2(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Closes the database. */
	public void c() {
		close();
	}
}
