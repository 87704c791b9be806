package com.calrero.swift.net.model.result;

import com.calrero.swift.network.api.result.ApiResponse;

/** Reply to the work-information forms. */
public class FillWorkInfoResponse extends ApiResponse {
}
