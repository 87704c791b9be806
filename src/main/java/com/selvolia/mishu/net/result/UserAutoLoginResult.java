/*
 * Auto-login response whose inner Data returns only an auth token.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
 * 自动登陆
 */
public class UserAutoLoginResult extends ApiResponse {
    public Data data;

    public class Data {
        // 认证token
        public String lt_auth;
    }
}
