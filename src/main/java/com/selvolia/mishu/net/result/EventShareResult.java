/*
 * Reply with one page of ShareDto entries, isHaveNext and orderNum, shaped like the comment and
 * like page replies.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.ShareDto;

import java.io.Serializable;
import java.util.List;

public class EventShareResult extends ApiResponse implements Serializable {

	public Data data;

	public class Data implements Serializable {
		public List<ShareDto> datas;
		public int isHaveNext;
		public long orderNum;
	}
}
