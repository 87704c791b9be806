/*
 * Saves the given application-filter code under yingpinfiltercode in the CachePrefs preferences
 * file, committing synchronously.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvolia.mishu.storage.CachePrefs;

public class YingpinFilterActivity {
	// 保存应聘筛选码
  public static void saveFilterCode(Context context, String filterCode) {
      SharedPreferences preferences = context.getSharedPreferences(CachePrefs.PREF_NAME, 0);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("yingpinfiltercode", filterCode);
      editor.commit();
  }

}
