/*
 * Response with a single int relation code wrapped in a static RelationData class.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class RelationResult extends ApiResponse {
	public RelationData data;

	public static class RelationData{
		public int relation;
	}
}
