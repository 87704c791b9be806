/*
 * Response whose whole payload is a single string in data.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class SendForgetValidateResult extends ApiResponse {

	public String data;

}
