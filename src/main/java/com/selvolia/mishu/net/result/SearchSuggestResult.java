package com.selvolia.mishu.net.result;

import com.calrero.swift.core.net.model.ApiResponse;

import java.util.List;

public class SearchSuggestResult extends ApiResponse {
	public Data data;
	public static class Data{
		/**
		 * Suggestions as plain strings; null until assigned, not an empty list.
		 */
		public List<String> matches;
	}
}
