/*
 * Response holding a list of suggestion strings as search matches.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class SearchSuggestResult extends ApiResponse {
	public Data data;
	public static class Data{
		public List<String> matches;
	}
}
