/*
 * Reply to adding or cancelling a company; the sample sends relation as a quoted string, hence
 * String.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
 * {"data":{"relation":"1"},"description":"Success","errCode":0}
 */
public class AddOrCancelCompanyResult extends ApiResponse {
	
	public AddOrCancelCompanyData data;
	
	public class AddOrCancelCompanyData {
		public String relation;
	}
}
