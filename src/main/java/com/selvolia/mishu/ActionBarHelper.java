package com.selvolia.mishu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selvolia.mishu.model.ApplyWant;
import com.selvolia.mishu.model.LocationCityForm;
import com.selvolia.mishu.model.PropertyInfoCache;
import com.selvolia.mishu.model.UserBaseInfo;
import com.selvolia.mishu.net.result.CityChoiceResult;
import com.selvolia.mishu.net.result.WorkDutyResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.PropertyRepository;

import java.util.List;

/**
 * The pages' common helper: the custom action bar, image loading, and the logged-in user, the
 * saved search filters and the app settings, kept in PrefsUtil.
 */
public class ActionBarHelper {

	/** View tag key of a view's click trace code. */
	public static final int clickLogTagKey = R.id.click_trace_code;
	public static final int TAG_KEY_TRACK = clickLogTagKey;

	/** The web pages' host: the one server of ApiConfig. */
	public static String baseUrl = ApiConfig.baseUrl;
	public static String webBaseUrl = ApiConfig.baseUrl;
	/** The content of a user's QR code is this followed by the user's encrypted id. */
	public static String QRCODE_BASE_URL_ORIGINAL = webBaseUrl + AppHelper.QR_MARK + "?" + AppHelper.QR_KEY_UID + "=";

	private static final String BASE_INFO = "base_info";
	private static final String WORK_GUIDE_INFO = "work_guide_info";
	private static final String CITY_RESULT = "city_result";
	private static final String LOCATION_HISTORY = "location_history";
	private static final String JOB_TITLES = "job_titles";
	private static final String INTERESTING_FRIENDS = "interesting_friends";

	// ---- action bar ----

	/**
	 * Shows the page's custom action bar: the layout (activity_actionbar_none / _text / _image ...)
	 * with the title in tv_menu_title and, when showBack is set, the back button ib_menu_back that
	 * closes the page. showHome shows the home icon beside it.
	 */
	public static void setupActionBar(Activity activity, android.support.v7.app.ActionBar bar, String title,
			boolean showBack, boolean showHome, int layoutId) {
		if (bar == null) {
			return;
		}
		View custom = LayoutInflater.from(bar.getThemedContext()).inflate(layoutId, null);
		bar.setDisplayShowHomeEnabled(showHome);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(custom, new android.support.v7.app.ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bindCustomView(activity, custom, title, showBack);
	}

	/** The same for pages that pass themselves as their Context. */
	public static void setupActionBar(Context context, android.support.v7.app.ActionBar bar, String title,
			boolean showBack, boolean showHome, int layoutId) {
		setupActionBar((Activity) context, bar, title, showBack, showHome, layoutId);
	}

	/** The same for the ActionBarSherlock pages. */
	public static void setupActionBar(Activity activity, com.actionbarsherlock.app.ActionBar bar, String title,
			boolean showBack, boolean showHome, int layoutId) {
		if (bar == null) {
			return;
		}
		View custom = LayoutInflater.from(bar.getThemedContext()).inflate(layoutId, null);
		bar.setDisplayShowHomeEnabled(showHome);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(custom, new com.actionbarsherlock.app.ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bindCustomView(activity, custom, title, showBack);
	}

	/** Without a page: layout 0 gives the plain title with the up arrow when showBack is set. */
	public static void setupActionBar(android.support.v7.app.ActionBar bar, String title, boolean showBack, int layoutId) {
		if (bar == null) {
			return;
		}
		if (layoutId != 0) {
			setupActionBar(null, bar, title, showBack, false, layoutId);
			return;
		}
		bar.setDisplayShowCustomEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(showBack);
		bar.setTitle(title);
	}

	public static void setupActionBar(com.actionbarsherlock.app.ActionBar bar, String title, boolean showBack, int layoutId) {
		if (bar == null) {
			return;
		}
		if (layoutId != 0) {
			setupActionBar(null, bar, title, showBack, false, layoutId);
			return;
		}
		bar.setDisplayShowCustomEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(showBack);
		bar.setTitle(title);
	}

	private static void bindCustomView(final Activity activity, View custom, String title, boolean showBack) {
		TextView titleView = (TextView) custom.findViewById(R.id.tv_menu_title);
		if (titleView != null) {
			titleView.setText(title);
		}
		View back = custom.findViewById(R.id.ib_menu_back);
		if (back != null) {
			back.setVisibility(showBack ? View.VISIBLE : View.GONE);
			if (activity != null) {
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
						ActivityUtils.back(activity);
					}
				});
			}
		}
	}

	public static void setup(Activity activity, android.support.v7.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void setup(Activity activity, com.actionbarsherlock.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void initActionBar(Activity activity, android.support.v7.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void initActionBar(Activity activity, com.actionbarsherlock.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void setupCustomActionBar(Activity activity, android.support.v7.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void setupCustomActionBar(Activity activity, com.actionbarsherlock.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void setActionBar(Activity activity, android.support.v7.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	public static void setActionBar(Activity activity, com.actionbarsherlock.app.ActionBar bar, String title, boolean showBack, boolean showHome,
			int layoutId) {
		setupActionBar(activity, bar, title, showBack, showHome, layoutId);
	}

	// ---- pages ----

	/** The splash window: full screen. */
	public static void setupWindow(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** The back transition after the page has been closed. */
	public static void playExitAnimation(Activity activity, int type) {
		ActivityUtils.back(activity);
	}

	/** Opens the login page in the given login mode. */
	public static void startLogin(Activity activity, int mode) {
		setLoginMode(mode);
		Intent intent = new Intent(activity, com.selvolia.mishu.activity.LoginActivity.class);
		intent.putExtra("loginMode", mode);
		activity.startActivity(intent);
		ActivityUtils.forward(activity);
	}

	public static void openLogin(Activity activity, int mode) {
		startLogin(activity, mode);
	}

	public static void navigate(Activity activity, int mode) {
		startLogin(activity, mode);
	}

	// ---- images ----

	/** Loads the picture at url into the view, showing the placeholder while loading and on failure. */
	public static void loadImage(Context context, String url, ImageView view, int placeholder) {
		ImageOptions.loader(context).displayImage(url, view, ImageOptions.withPlaceholder(placeholder));
	}

	public static void loadThumbnail(Context context, String url, ImageView view, int placeholder) {
		loadImage(context, url, view, placeholder);
	}

	public static void displayImage(Context context, String url, ImageView view, int placeholder) {
		loadImage(context, url, view, placeholder);
	}

	public static DisplayImageOptions getDefaultOptions() {
		return ImageOptions.getAvatarOptions();
	}

	// ---- the logged-in user ----

	/** A user is logged in while an auth token is kept. */
	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(getAuthToken());
	}

	public static boolean hasResume() {
		return !TextUtils.isEmpty(getChineseResumeId()) || !TextUtils.isEmpty(getEnglishResumeId());
	}

	public static boolean hasV() {
		return getVCount() > 0;
	}

	/** The key prefix of the user's own settings. */
	public static String getUserKey() {
		return getUserId() + "_";
	}

	public static String getUserPrefix() {
		return getUserKey();
	}

	/** The resume id of the user's default resume. */
	public static String getResumeId() {
		return getDefaultResumeId();
	}

	/** The user's base info (a JSON object) as sent at login. */
	public static void setBaseInfo(String json) {
		PrefsUtil.putString(BASE_INFO, json);
	}

	public static UserBaseInfo getLoginUserInfo() {
		return fromJson(PrefsUtil.getString(BASE_INFO, ""), UserBaseInfo.class);
	}

	public static UserBaseInfo getLoginUser() {
		return isLoggedIn() ? getLoginUserInfo() : null;
	}

	public static UserBaseInfo getCurrentUser() {
		return getLoginUser();
	}

	/** The work info the guide page saved (a JSON object). */
	public static void saveWorkGuideInfo(String json) {
		PrefsUtil.putString(getUserKey() + WORK_GUIDE_INFO, json);
	}

	public static UserBaseInfo getWorkGuideInfo() {
		return fromJson(PrefsUtil.getString(getUserKey() + WORK_GUIDE_INFO, ""), UserBaseInfo.class);
	}

	/** The segment of work history whose duties are being written, as the page that chose it kept it (JSON). */
	public static WorkDutyResult.SegDto getCurrentSegment() {
		return fromJson(PrefsUtil.getString(getUserKey() + "current_segment", ""), WorkDutyResult.SegDto.class);
	}

	public static void setCurrentSegment(WorkDutyResult.SegDto segment) {
		PrefsUtil.putString(getUserKey() + "current_segment", new Gson().toJson(segment));
	}

	// ---- search filters and constants ----

	/** The user's job wish becomes the search filters. */
	public static void setApplyWant(ApplyWant want) {
		PrefsUtil.putString(PrefsUtil.SEARCH_REGION_CODE, want.dqCode);
		PrefsUtil.putString(PrefsUtil.SEARCH_REGION_NAME, want.dqName);
		PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_CODE, want.industryCode);
		PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_NAME, want.industryName);
		PrefsUtil.putString(PrefsUtil.SEARCH_JOB_CODE, want.jobtitleCode);
		PrefsUtil.putString(PrefsUtil.SEARCH_JOB_NAME, want.jobtitleName);
	}

	/** Keeps the job titles the server sent (as JSON). */
	public static void setJobTitles(Object jobTitles) {
		PrefsUtil.putString(JOB_TITLES, new Gson().toJson(jobTitles));
	}

	/** The loaded constants: regions, industries, positions, salaries, position and search types. */
	public static PropertyInfoCache getConfig() {
		return PropertyRepository.getCache();
	}

	public static PropertyInfoCache getConstants() {
		return getConfig();
	}

	/** Keeps the city choices the server sent. */
	public static void saveCityResult(CityChoiceResult result) {
		PrefsUtil.putString(CITY_RESULT, new Gson().toJson(result));
	}

	/** The city last located or chosen, or null. */
	public static LocationCityForm getLocationHistory() {
		return fromJson(PrefsUtil.getString(LOCATION_HISTORY, ""), LocationCityForm.class);
	}

	private static <T> T fromJson(String json, Class<T> type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A page of the interesting connections as fetched (JSON), the last page kept. */
	public static void saveInterestingFriends(List<?> friends) {
		PrefsUtil.putString(INTERESTING_FRIENDS, new Gson().toJson(friends));
	}

	// ---- kept values ----

	public static int getUserId() {
		return PrefsUtil.getInt("user_id", 0);
	}

	public static int getCurrentUserId() {
		return PrefsUtil.getInt("user_id", 0);
	}

	public static void setUserId(int value) {
		PrefsUtil.putInt("user_id", value);
	}

	public static String getAuthToken() {
		return PrefsUtil.getString("lt_auth", "");
	}

	public static String getUserToken() {
		return PrefsUtil.getString("lt_auth", "");
	}

	public static void setLtAuth(String value) {
		PrefsUtil.putString("lt_auth", value);
	}

	public static void setUserToken(String value) {
		PrefsUtil.putString("lt_auth", value);
	}

	public static void setToken(String value) {
		PrefsUtil.putString("lt_auth", value);
	}

	public static String getUserName() {
		return PrefsUtil.getString(PrefsUtil.KEY_NAME, "");
	}

	public static void setUserName(String value) {
		PrefsUtil.putString(PrefsUtil.KEY_NAME, value);
	}

	public static int getUserKind() {
		return PrefsUtil.getInt("user_kind", 0);
	}

	public static int getUserType() {
		return PrefsUtil.getInt("user_kind", 0);
	}

	public static void setUserKind(int value) {
		PrefsUtil.putInt("user_kind", value);
	}

	public static int getCKind() {
		return PrefsUtil.getInt("c_kind", 0);
	}

	public static void setCKind(int value) {
		PrefsUtil.putInt("c_kind", value);
	}

	public static String getTitle() {
		return PrefsUtil.getString(PrefsUtil.KEY_TITLE, "");
	}

	public static void setTitle(String value) {
		PrefsUtil.putString(PrefsUtil.KEY_TITLE, value);
	}

	public static String getUserCompany() {
		return PrefsUtil.getString(PrefsUtil.KEY_COMPANY, "");
	}

	public static void setCompanyName(String value) {
		PrefsUtil.putString(PrefsUtil.KEY_COMPANY, value);
	}

	public static int getResumeCompleteness() {
		return PrefsUtil.getInt("perfect_info", 0);
	}

	public static void setPerfectInfo(int value) {
		PrefsUtil.putInt("perfect_info", value);
	}

	public static boolean isNeedFillWorkAboutInfo() {
		return PrefsUtil.getBoolean("need_fill_work_about_info", false);
	}

	public static void setNeedFillWorkAboutInfo(boolean value) {
		PrefsUtil.putBoolean("need_fill_work_about_info", value);
	}

	/** The parts of the resume the login said are missing: work experience, education, the card. */
	public static void setResumeNeeds(boolean workExp, boolean eduExp, boolean card) {
		PrefsUtil.putString(getUserKey() + "resume_needs", (workExp ? "1" : "0") + (eduExp ? "1" : "0") + (card ? "1" : "0"));
	}

	/** Those three flags, or null before a login has told them. */
	public static boolean[] getResumeNeeds() {
		String needs = PrefsUtil.getString(getUserKey() + "resume_needs", "");
		return needs.length() != 3 ? null : new boolean[] { needs.charAt(0) == '1', needs.charAt(1) == '1', needs.charAt(2) == '1' };
	}

	public static boolean isNewAppUser() {
		return PrefsUtil.getBoolean("new_app_user", false);
	}

	public static void setNewAppUser(boolean value) {
		PrefsUtil.putBoolean("new_app_user", value);
	}

	public static String getUserPhoto() {
		return PrefsUtil.getString("user_photo", "");
	}

	public static String getUserIcon() {
		return PrefsUtil.getString("user_photo", "");
	}

	public static String getPhoto() {
		return PrefsUtil.getString("user_photo", "");
	}

	public static void setUserPhoto(String value) {
		PrefsUtil.putString("user_photo", value);
	}

	public static boolean isPhoneRequired() {
		return PrefsUtil.getBoolean("need_tel", false);
	}

	public static void setNeedTel(boolean value) {
		PrefsUtil.putBoolean("need_tel", value);
	}

	public static boolean isDistrictRequired() {
		return PrefsUtil.getBoolean("need_dq", false);
	}

	public static void setNeedDq(boolean value) {
		PrefsUtil.putBoolean("need_dq", value);
	}

	public static String getIdxFloatLink() {
		return PrefsUtil.getString("idx_float_link", "");
	}

	public static void setIdxFloatLink(String value) {
		PrefsUtil.putString("idx_float_link", value);
	}

	public static boolean isTelBind() {
		return PrefsUtil.getBoolean("tel_bind", true);
	}

	public static void setTelBind(boolean value) {
		PrefsUtil.putBoolean("tel_bind", value);
	}

	public static int getIdentityKind() {
		return PrefsUtil.getInt("identity_kind", 0);
	}

	public static void setIdentityKind(int value) {
		PrefsUtil.putInt("identity_kind", value);
	}

	public static long getBvEcompId() {
		return PrefsUtil.getLong("bv_ecomp_id", 0L);
	}

	public static void setBvEcompId(long value) {
		PrefsUtil.putLong("bv_ecomp_id", value);
	}

	public static boolean isShowWantVip() {
		return PrefsUtil.getBoolean("show_want_vip", false);
	}

	public static void setShowWantVip(boolean value) {
		PrefsUtil.putBoolean("show_want_vip", value);
	}

	public static int getVipLevel() {
		return PrefsUtil.getInt("vip_level", 0);
	}

	public static int getCurrentVipLevel() {
		return PrefsUtil.getInt("vip_level", 0);
	}

	public static int getVerifyLevel() {
		return PrefsUtil.getInt("verify_level", 0);
	}

	public static int getVCount() {
		return PrefsUtil.getInt("v_count", 0);
	}

	public static int getStatus() {
		return PrefsUtil.getInt("user_status", 0);
	}

	public static int getDeviceSeed() {
		return PrefsUtil.getInt("device_seed", 0);
	}

	public static String getChineseResumeId() {
		return PrefsUtil.getString(getUserKey() + "resume_id_cn", "");
	}

	public static void setChineseResumeId(String value) {
		PrefsUtil.putString(getUserKey() + "resume_id_cn", value);
	}

	public static String getEnglishResumeId() {
		return PrefsUtil.getString(getUserKey() + "resume_id_en", "");
	}

	public static void setEnglishResumeId(String value) {
		PrefsUtil.putString(getUserKey() + "resume_id_en", value);
	}

	public static String getDefaultResumeId() {
		return PrefsUtil.getString(getUserKey() + "resume_id_default", "");
	}

	public static void setDefaultResumeId(String value) {
		PrefsUtil.putString(getUserKey() + "resume_id_default", value);
	}

	public static String getEncodedResumeId() {
		return PrefsUtil.getString(PrefsUtil.KEY_ENCODED_ID, "");
	}

	public static String getFriendsCache() {
		return PrefsUtil.getString(PrefsUtil.FRIEND_LIST, "");
	}

	public static String getClientId() {
		return PrefsUtil.getString("getui_client_id", "");
	}

	public static String getGetuiClientId() {
		return PrefsUtil.getString("getui_client_id", "");
	}

	public static void setClientId(String value) {
		PrefsUtil.putString("getui_client_id", value);
	}

	public static String getSavedPhone() {
		return PrefsUtil.getString("saved_phone", "");
	}

	public static void savePhone(String value) {
		PrefsUtil.putString("saved_phone", value);
	}

	public static int getLoginMode() {
		return PrefsUtil.getInt("login_mode", 0);
	}

	public static void setLoginMode(int value) {
		PrefsUtil.putInt("login_mode", value);
	}

	public static int getContactOpenState() {
		return PrefsUtil.getInt("contact_open_state", 0);
	}

	public static void setContactOpenState(int value) {
		PrefsUtil.putInt("contact_open_state", value);
	}

	public static String getSelectedName() {
		return PrefsUtil.getString("selected_name", "");
	}

	public static void setSelectedName(String value) {
		PrefsUtil.putString("selected_name", value);
	}

	public static int getSelectedIndex() {
		return PrefsUtil.getInt("selected_index", -1);
	}

	public static void setSelectedIndex(int value) {
		PrefsUtil.putInt("selected_index", value);
	}

	public static int getPageFrom() {
		return PrefsUtil.getInt("page_from", 0);
	}

	public static void setPageFrom(int value) {
		PrefsUtil.putInt("page_from", value);
	}

	public static int getResultCode() {
		return PrefsUtil.getInt("result_code", 0);
	}

	public static void setResultCode(int value) {
		PrefsUtil.putInt("result_code", value);
	}

	public static String getInterestVersion() {
		return PrefsUtil.getString("interest_version", "");
	}

	public static void setInterestVersion(String value) {
		PrefsUtil.putString("interest_version", value);
	}

	public static String getInterestUpdateTime() {
		return PrefsUtil.getString("interest_update_time", "-1");
	}

	public static void setInterestUpdateTime(String value) {
		PrefsUtil.putString("interest_update_time", value);
	}

	public static boolean isFirstLaunch() {
		return PrefsUtil.getBoolean("first_launch", true);
	}

	public static void setFirstLaunch(boolean value) {
		PrefsUtil.putBoolean("first_launch", value);
	}

	public static String getSearchRegionCode() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_REGION_CODE, "");
	}

	public static String getCityCodes() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_REGION_CODE, "");
	}

	public static String getSearchRegionName() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_REGION_NAME, "");
	}

	public static String getCityNames() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_REGION_NAME, "");
	}

	public static String getSearchIndustryCode() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_CODE, "");
	}

	public static String getIndustryCodes() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_CODE, "");
	}

	public static String getSearchIndustryName() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_NAME, "");
	}

	public static String getIndustryNames() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_NAME, "");
	}

	public static String getSearchJobCode() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_JOB_CODE, "");
	}

	public static String getJobCodes() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_JOB_CODE, "");
	}

	public static String getDefaultJobCodes() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_JOB_CODE, "");
	}

	public static String getSearchJobName() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_JOB_NAME, "");
	}

	public static String getJobNames() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_JOB_NAME, "");
	}

	public static String getDefaultJobNames() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_JOB_NAME, "");
	}

	public static String getSearchPositionTypeCode() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_POSITION_TYPE_CODE, "");
	}

	public static String getSearchPositionTypeName() {
		return PrefsUtil.getString(PrefsUtil.SEARCH_POSITION_TYPE_NAME, "");
	}
}
