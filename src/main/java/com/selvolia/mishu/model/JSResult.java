/*
 * Extends ApiResponse with a nested Data object of two strings, c and v.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.network.api.result.ApiResponse;

/**
 * 加载js版本号返回，
 * 
 *
 */
public class JSResult extends ApiResponse {
	
	public Data data;
	
	public static class Data {
		public String c; // js内容
		public String v;
	}

}
