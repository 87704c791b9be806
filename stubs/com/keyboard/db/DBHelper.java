// Stand-in for XhsEmoticonsKeyboard's emoticon database helper DBHelper: the emoticons stored on the device.
package com.keyboard.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Reads the table emoticons(content, icon_uri) of the database emoticons.db.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "emoticons.db", null, 1);
	}

	public static DBHelper a(Context context) {
		return new DBHelper(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE emoticons (content TEXT PRIMARY KEY, icon_uri TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every stored emoticon, in the order stored. */
	public ArrayList<com.keyboard.bean.EmoticonBean> a() {
		ArrayList<com.keyboard.bean.EmoticonBean> list = new ArrayList<com.keyboard.bean.EmoticonBean>();
		Cursor cursor = getReadableDatabase().query("emoticons", new String[] { "icon_uri", "content" }, null, null,
				null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				list.add(new com.keyboard.bean.EmoticonBean(cursor.getString(0), cursor.getString(1)));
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
