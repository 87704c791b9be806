/*
 * Response whose data is a plain list of strings.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class UploadIdentityResult extends ApiResponse {
	
	public List<String> data;
}
