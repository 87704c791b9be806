/*
 * Response for one banner ad: an id, its type, a forward URL and an image path.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
 * banner
 */
public class PositionBannerResult extends ApiResponse{
    public Data data;
    public class Data {
        public int adId;
        public String adType,forwardUrl,imagePath;
    }
}
