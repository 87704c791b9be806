package com.selvolia.mishu.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The job search filters of the filter pages, in their own preferences file.
 */
public class CachePrefs {

	public static final String PREF_NAME = "search_filter";

	private static final String INDUSTRY_POSITION = "industry_position";
	private static final String COMPANY_KIND_CODE = "company_kind_code";
	private static final String PUB_TIME_CODE = "pub_time_code";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getIndustryPosition(Context context) {
		return prefs(context).getInt(INDUSTRY_POSITION, 0);
	}

	public static void saveIndustryPosition(Context context, int position) {
		prefs(context).edit().putInt(INDUSTRY_POSITION, position).commit();
	}

	public static void saveCompanyKindCode(Context context, String code) {
		prefs(context).edit().putString(COMPANY_KIND_CODE, code).commit();
	}

	public static void savePubTimeCode(Context context, String code) {
		prefs(context).edit().putString(PUB_TIME_CODE, code).commit();
	}
}
