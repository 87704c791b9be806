/*
 * Response whose data node is a Feeds object.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.Feeds;

public class FeedsResult extends ApiResponse {
    public Feeds data;
}
