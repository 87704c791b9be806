/*
 * Response carrying a single infoOptionFlag boolean.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class MediaStatusResult extends ApiResponse {
    public Data data;

    public static class Data {
        public boolean infoOptionFlag;
    }
}
