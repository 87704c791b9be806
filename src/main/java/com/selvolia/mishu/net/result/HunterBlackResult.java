/*
 * Response with a single flag telling whether the user is on a blacklist.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class HunterBlackResult extends ApiResponse {
    public Data data;
    public static class Data {
        public boolean inBlacklist;
    }
}
