/*
 * Reply with one page of LikeDto entries, isHaveNext and orderNum, matching the comment and share
 * page replies.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.LikeDto;

import java.io.Serializable;
import java.util.List;

public class EventLikeResult extends ApiResponse implements Serializable {

	public Data data;

	public class Data implements Serializable {
		public List<LikeDto> datas;
		public int isHaveNext;
		public long orderNum;
	}
}
