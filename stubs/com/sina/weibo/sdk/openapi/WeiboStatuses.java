// Stand-in for the Weibo SDK's status API and the Weibo server behind it: there is no server; a post
// sent with a valid access token is kept here, as Weibo would publish it, and the listener hears it.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WeiboStatuses {

	/** How a post went. */
	public interface Listener {
		void onComplete();

		void onError(String message);
	}

	private static final List<String> published = Collections.synchronizedList(new ArrayList<String>());

	private WeiboStatuses() {
	}

	/** Publishes the text (with a picture and a link, empty for none) for the token's user. */
	public static void post(Oauth2AccessToken token, String text, String picture, String link, Listener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError("授权已过期，请重新授权");
			return;
		}
		published.add(text + (link == null || link.isEmpty() ? "" : " " + link));
		listener.onComplete();
	}

	/** The texts published so far, oldest first. */
	public static List<String> published() {
		synchronized (published) {
			return new ArrayList<String>(published);
		}
	}
}
