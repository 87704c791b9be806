// Stand-in for the Weibo SDK's Oauth2AccessToken: the sign-in token type that the share page passes on.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
