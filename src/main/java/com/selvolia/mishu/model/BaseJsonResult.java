package com.selvolia.mishu.model;

import com.calrero.swift.network.api.result.ApiResponse;

/** ApiResponse under the name the job search screen's listeners use. */
public class BaseJsonResult extends ApiResponse {
}
