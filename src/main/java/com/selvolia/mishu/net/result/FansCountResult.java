/*
 * Response carrying fan, follow and new-fan counts, plus a flag for whether new fans exist.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class FansCountResult extends ApiResponse {

    public Data data;

    public static class Data {
        public int fans;
        public int follow;
        public int newFans;
        public boolean hasNew ;
    }
}
