/*
 * Reply with one page of CommentDto entries, an isHaveNext flag and a long orderNum; the like and
 * share page replies have the same shape.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.CommentDto;

import java.io.Serializable;
import java.util.List;

public class EventCommentResult extends ApiResponse implements Serializable {

	public Data data;

	public class Data implements Serializable {
		public List<CommentDto> datas;
		public int isHaveNext;
		public long orderNum;
	}
}
