/*
 * Reply for a connections index: data holds six ConnectionIndexDetailDto sections, new friends,
 * two following groups, may-interest, first degree and second degree.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionIndexDetailDto;

public class ConectionIndexResult extends ApiResponse {
	public Data data;

	public static class Data {

		public ConnectionIndexDetailDto newFriend;
		public ConnectionIndexDetailDto followingB;
		public ConnectionIndexDetailDto followingH;
		public ConnectionIndexDetailDto mayInterest;
		public ConnectionIndexDetailDto degreeFirst;
		public ConnectionIndexDetailDto degreeSecond;

	}
}
