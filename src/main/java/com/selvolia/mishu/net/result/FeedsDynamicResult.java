/*
 * Response whose data node is a single FeedDto.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.FeedDto;

public class FeedsDynamicResult extends ApiResponse {
    public FeedDto data;
}
