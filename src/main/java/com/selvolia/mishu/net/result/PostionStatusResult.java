/*
 * Response holding one int apply-status code in a non-static inner PositionData class.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class PostionStatusResult extends ApiResponse {
    public PositionData data;

    public class PositionData {
        public int applyStatus;
    }


}
