/*
 * Response returning a user id, an auth token and a boolean success flag; RegResult carries
 * success as a String instead.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class UserSaveLoginResult extends ApiResponse {
    public Data data;

    public class Data {
        // 用户ID
        public int user_id;
        // 认证token
        public String lt_auth;

        public boolean success;
    }
}
