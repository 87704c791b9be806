/*
 * Response carrying one int certification status in ValidateData.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class ValidateResult extends ApiResponse {
	public ValidateData data;

	/**
	 * 认证状态
	 */
	public class ValidateData {
		public int ctfStatus;
	}
}
