/*
 * Reply telling, through the boolean contain, whether a blacklist holds the queried entry.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class BlackListResult extends ApiResponse {

	public Data data;
	
	public class Data{
		public boolean contain;
	}
}
