/*
 * Response with one boolean, chatShow, wrapped in an inner Data class.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class ReceiveVerificationResult extends ApiResponse {
    public Data data;

    public class Data {
        public boolean chatShow;
    }
}
