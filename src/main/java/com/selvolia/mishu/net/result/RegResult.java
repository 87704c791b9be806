/*
 * Registration response carrying a user id, an auth token and a success value, which is a String
 * here.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class RegResult extends ApiResponse {

	public Data data;
	
	public class Data{
		public long user_id;
		// 认证token
		public String lt_auth;
		public String success;
	}
	
}
