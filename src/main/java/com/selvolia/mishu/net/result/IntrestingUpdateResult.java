/*
 * Here interestVersion sits on the response itself, not inside a data node.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
 * 该接口只需返回 状态码和 interestVersion
 */
public class IntrestingUpdateResult extends ApiResponse {
    public long interestVersion;
}
