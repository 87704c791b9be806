/*
 * Response carrying a single lotteryCnt count.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class FiveYearsResult extends ApiResponse {
    public FiveYearsData data;

    /**
     * Non-static inner class, so each instance needs an enclosing FiveYearsResult.
     */
    public class FiveYearsData {
        public int lotteryCnt;
    }
}
