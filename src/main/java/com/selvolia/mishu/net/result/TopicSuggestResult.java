/*
 * Response whose data is a list of topic suggestions, each with an id, a name, a feed count and a
 * read count.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class TopicSuggestResult extends ApiResponse {
	public List<TopicSuggestData> data;
	public static class TopicSuggestData implements Serializable {
		/**
		 * A boxed Long, so it may be null.
		 */
		public Long topicId;
		public String topicName;
		public int feedCnt;
		public int readCnt;
	}
}
