package com.calrero.swift.net.model.result;

import com.calrero.swift.network.api.result.ApiResponse;

/** A reply read only for its status and message. */
public class BaseResult extends ApiResponse {
}
