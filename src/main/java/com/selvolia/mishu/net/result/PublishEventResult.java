/*
 * Response model whose payload is a single FeedDto.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.FeedDto;

public class PublishEventResult extends ApiResponse {
	public FeedDto data;
}
