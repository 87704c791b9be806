/*
 * Response whose data node holds a list of cookie strings.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

/**
 * 判断是否需要cookie
 */
public class NeedCookieResult extends ApiResponse {
    public Data data;

    public class Data {
        public List<String> cookies;
    }
}
