/*
 * Response returning the id of a sent comment, an int, inside CommentReslut.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class SendCommentResult extends ApiResponse {
	public CommentReslut data;
	public static class CommentReslut{
		public int commentId;
	}
}
