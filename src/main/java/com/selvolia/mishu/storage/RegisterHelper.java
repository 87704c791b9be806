package com.selvolia.mishu.storage;

import android.content.Context;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.util.PrefsUtil;

/**
 * The job search filters the user last searched with; ActionBarHelper.getSearch... reads them.
 */
public class RegisterHelper {

	/** The filters as last saved: "any" ("000") for those never saved. */
	public static void load(Context context) {
		if (PrefsUtil.getString(PrefsUtil.FIRST_INIT, "").length() == 0) {
			com.selvolia.mishu.AppInit.initDefaults();
		}
	}

	/** A new user starts with no saved search. */
	public static void prepareRegister(Context context) {
		PrefsUtil.putBoolean(PrefsUtil.KEY_SEARCH_SAVED, false);
	}

	public static void saveRegionCode(Context context, String code) {
		PrefsUtil.putString(PrefsUtil.SEARCH_REGION_CODE, code);
	}

	public static void saveRegionName(Context context, String name) {
		PrefsUtil.putString(PrefsUtil.SEARCH_REGION_NAME, name);
	}

	public static void saveIndustryCode(Context context, String code) {
		PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_CODE, code);
	}

	public static void saveIndustryName(Context context, String name) {
		PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_NAME, name);
	}

	public static void saveJobCode(Context context, String code) {
		PrefsUtil.putString(PrefsUtil.SEARCH_JOB_CODE, code);
	}

	public static void saveJobName(Context context, String name) {
		PrefsUtil.putString(PrefsUtil.SEARCH_JOB_NAME, name);
	}

	public static void savePositionTypeCode(Context context, String code) {
		PrefsUtil.putString(PrefsUtil.SEARCH_POSITION_TYPE_CODE, code);
	}

	public static void savePositionTypeName(Context context, String name) {
		PrefsUtil.putString(PrefsUtil.SEARCH_POSITION_TYPE_NAME, name);
	}

	public static void saveSearchTypeCode(Context context, String code) {
		PrefsUtil.putString(PrefsUtil.SEARCH_TYPE_CODE, code);
	}

	public static void saveKeyword(Context context, String keyword) {
		PrefsUtil.putString(PrefsUtil.SEARCH_KEYWORD, keyword);
	}
}
