package com.selvolia.mishu.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo access token the device keeps after the user signed in to Weibo: preferences
 * "weibo_token", its "access_token" and "expires_time" (epoch ms).
 */
public class WeiboTokenStore {

	public static final String PREFS = "weibo_token";

	public static Oauth2AccessToken readToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return new Oauth2AccessToken(prefs.getString("access_token", ""), prefs.getLong("expires_time", 0));
	}
}
