package com.selvolia.mishu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.model.LetterBean;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.PropertyRepository;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Start-up work of the native app: the constants from the server, the default search filters,
 * and the letter page.
 */
public class AppInit {

	/** Loads the salary list (/a/n/const/salary-list.json) into the constants. */
	public static void loadConstants() {
		ApiClient.request("/a/n/const/salary-list.json", new HashMap<String, Object>(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONArray data = response.optJSONArray("data");
						if (response.optInt("err", -1) != 0 || data == null) {
							return;
						}
						List<Property> salaries = new ArrayList<Property>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.optJSONObject(i);
							Property p = new Property();
							p.code = item.optString("code");
							p.name = item.optString("name");
							salaries.add(p);
						}
						PropertyRepository.getCache().setSalarys(salaries);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error("salary list: " + error);
					}
				});
	}

	public static void init() {
		loadConstants();
	}

	public static void initialize() {
		loadConstants();
	}

	/** The first start: the search filters start at "any" ("000"). */
	public static void initDefaults() {
		PrefsUtil.putString(PrefsUtil.SEARCH_REGION_CODE, "000");
		PrefsUtil.putString(PrefsUtil.SEARCH_REGION_NAME, "不限");
		PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_CODE, "000");
		PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_NAME, "全部行业");
		PrefsUtil.putString(PrefsUtil.SEARCH_JOB_CODE, "000");
		PrefsUtil.putString(PrefsUtil.SEARCH_JOB_NAME, "不限");
		PrefsUtil.putString(PrefsUtil.FIRST_INIT, "YES");
	}

	/** Leaving a web page of the account: its login cookies are dropped. */
	public static void clearCookies() {
		CookieManager.getInstance().removeAllCookie();
	}

	/** Opens the letters with the user (kind "1" company, "2" consultant). */
	public static void sendLetter(Activity activity, int userId, String userKind, String userName, View button) {
		LetterBean.PriMsg letter = new LetterBean.PriMsg();
		letter.userId = userId;
		letter.name = userName;
		letter.userKind = userKind;
		Intent intent = new Intent(activity, com.selvolia.mishu.activity.LetterDetailActivity.class);
		intent.putExtra("letter", letter);
		intent.putExtra("target_user_kind", Integer.parseInt(userKind));
		activity.startActivity(intent);
		ActivityUtils.forward(activity);
	}
}
