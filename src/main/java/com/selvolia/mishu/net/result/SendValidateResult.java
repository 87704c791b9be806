/*
 * Validation-code response returning a code, a phone number, a mobile number and whether a message
 * was sent.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class SendValidateResult extends ApiResponse {
	public Data data;

	public class Data{
		public String code;
		public String tel;
		public String moNumber;
		public boolean isSentMo;
	}
}
