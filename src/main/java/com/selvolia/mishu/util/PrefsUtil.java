package com.selvolia.mishu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selvolia.mishu.LPApplication;

import java.util.List;

/**
 * The app's key-value settings (one SharedPreferences file of the application). Constants that
 * name one setting under several names hold the same key.
 */
public class PrefsUtil {

	public static final String PREF_NAME = "mishu_prefs";

	/** The contacts / local content upload choice: "" not asked, "YES" or "NO". */
	public static final String UPLOAD_CONTENT = "upload_content";
	public static final String KEY_UPLOAD_CONTENT = UPLOAD_CONTENT;
	public static final String KEY_CONTENT_UPLOADED = UPLOAD_CONTENT;
	public static final String UPLOAD_CONTACT_KEY = UPLOAD_CONTENT;
	public static final String KEY_UPLOAD_CONTACT = UPLOAD_CONTENT;
	public static final String KEY_CONTACTS_UPLOAD = UPLOAD_CONTENT;
	public static final String CONTACTS_UPLOAD_STATE = UPLOAD_CONTENT;

	/** The logged-in user's name, company and title (written at login by ActionBarHelper). */
	public static final String KEY_NAME = "user_name";
	public static final String KEY_COMPANY = "company_name";
	public static final String KEY_TITLE = "user_title";
	public static final String USER_TITLE = KEY_TITLE;
	public static final String KEY_USER_TITLE = KEY_TITLE;
	/** The job title used where the user has no title. */
	public static final String KEY_JOB_TITLE = "job_title";
	public static final String ALT_USER_TITLE = KEY_JOB_TITLE;

	public static final String ACCESSTOKEN = "access_token";
	public static final String DEVICE_UUID_KEY = "device_uuid";
	public static final String KEY_FIRST_RUN_TIME = "first_run_time";
	public static final String FIRST_INIT = "first_init";
	public static final String KEY_TOPIC_OPEN = "topic_open";
	public static final String KEY_ENCODED_ID = "encoded_id";
	public static final String CERTIFICATION_KEY = "certification";
	public static final String PREF_KEY = "work_exp_certification";
	public static final String ADS_JSON_KEY = "ads_json";
	public static final String SHOW_MEDIA_APPS = "show_media_apps";
	public static final String APPLY_STATUSES = "apply_statuses";
	public static final String FRIEND_LIST = "friend_list";
	public static final String FEED_DRAFT = "feed_draft";
	public static final String FEED_BADGE = "feed_badge";
	public static final String UNREAD_COUNT = "unread_count";

	public static final String KEY_SEARCH_SAVED = "search_saved";
	public static final String SEARCH_REGION_CODE = "search_region_code";
	public static final String SEARCH_REGION_NAME = "search_region_name";
	public static final String SEARCH_INDUSTRY_CODE = "search_industry_code";
	public static final String SEARCH_INDUSTRY_NAME = "search_industry_name";
	public static final String SEARCH_JOB_CODE = "search_job_code";
	public static final String SEARCH_JOB_NAME = "search_job_name";
	public static final String SEARCH_POSITION_TYPE_CODE = "search_position_type_code";
	public static final String SEARCH_POSITION_TYPE_NAME = "search_position_type_name";
	public static final String SEARCH_TYPE_CODE = "search_type_code";
	public static final String SEARCH_KEYWORD = "search_keyword";

	public static final String PUSH_ENABLED = "push_enabled";
	public static final String NOTIFICATION_SOUND = "notification_sound";
	public static final String PUSH_JOB_IDS = "push_job_ids";
	public static final String YINGPIN_JOB_IDS = "yingpin_job_ids";
	public static final String MESSAGE_TIME = "message_time";
	public static final String SELVOLIA_MESSAGE_TIME = "selvolia_message_time";
	public static final String COMPANY_MESSAGE_TIME = "company_message_time";
	public static final String MESSAGE_CENTER_TIME = "message_center_time";
	public static final String LAST_JOB_MESSAGE_TIME = "last_job_message_time";
	public static final String LAST_SELVOLIA_LETTER_TIME = "last_selvolia_letter_time";
	public static final String LAST_COMPANY_LETTER_TIME = "last_company_letter_time";
	public static final String LAST_MESSAGE_CENTER_TIME = "last_message_center_time";

	public static final String USER_INFO_CACHE = "user_info_cache";
	public static final String RESUME_CACHE = "resume_cache";
	public static final String CONNECTION_CACHE = "connection_cache";
	public static final String POSITION_CACHE = "position_cache";
	public static final String MESSAGE_CACHE = "message_cache";
	public static final String WENDA_LIST_CACHE = "wenda_list_cache";
	public static final String WENDA_TODAY_CACHE = "wenda_today_cache";
	public static final String WENDA_HOT_CACHE = "wenda_hot_cache";
	public static final String WENDA_QUESTION_CACHE = "wenda_question_cache";
	public static final String WENDA_ANSWER_CACHE = "wenda_answer_cache";
	public static final String WENDA_COMMENT_CACHE = "wenda_comment_cache";
	public static final String DRAFT_CACHE = "draft_cache";

	public static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return prefs(LPApplication.getAppContext());
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public static int get(String key, int defValue) {
		return getInt(key, defValue);
	}

	public static long get(String key, long defValue) {
		return getLong(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public static void put(String key, String value) {
		putString(key, value);
	}

	public static void put(String key, int value) {
		putInt(key, value);
	}

	public static void put(String key, long value) {
		putLong(key, value);
	}

	public static void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/** The list as a JSON array, in the preferences file of the key's name, under the key. */
	public static void putList(String key, List<?> list) {
		LPApplication.getAppContext().getSharedPreferences(key, 0).edit().putString(key, new Gson().toJson(list)).commit();
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void saveFlag(String key, boolean value) {
		putBoolean(key, value);
	}
}
