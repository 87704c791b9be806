/*
 * Reply after adding a comment, carrying the new id in commendId inside a Serializable inner Data.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;

public class EventAddCommentResult extends ApiResponse implements Serializable {
	public Data data;

	public class Data implements Serializable {
		public long commendId;
	}

}
