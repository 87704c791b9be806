package com.selvolia.mishu.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.WeiboStatuses;

/** Posts to the user's Weibo with the access token of their Weibo sign-in. */
public class WeiboShareHelper {

	private final Oauth2AccessToken token;

	public WeiboShareHelper(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Posts the text, with a picture path and a link when given (empty for none). */
	public void share(String text, String picture, String link, WeiboStatuses.Listener listener) {
		WeiboStatuses.post(token, text, picture, link, listener);
	}
}
