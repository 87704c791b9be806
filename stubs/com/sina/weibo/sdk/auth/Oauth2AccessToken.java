// Stand-in for the Weibo SDK's Oauth2AccessToken: the token a Weibo sign-in gave, until it expires.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/** expiresTime: when the token ends, in epoch ms. */
	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
