/*
 * Reply holding a list of talks, each with creation time, image, title, link, author, talk id and
 * read count; CompositeResult reuses the CompositePosition type.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class CompositePositionAnswerResult extends ApiResponse {

	public CompositePositionBean data;

	public static class CompositePositionBean {

		public static class CompositePosition {

			public long createtime;

			public String image;

			public String title;

			public String link;

			public String author;

			public long talkId;
			
			public int readCnt;

		}

		public List<CompositePosition> talks;
	}

}
