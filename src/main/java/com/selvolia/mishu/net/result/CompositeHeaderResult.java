/*
 * Reply for a composite page header: CompositeBean groups four lists, banners and column entries
 * as image-link pairs, topics as id-name pairs, and activity events with time, place, link, share
 * text, status and type.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class CompositeHeaderResult extends ApiResponse {

	public CompositeBean data;

	public static class CompositeBean {

		public static class Event {

			public long activityId;

			public long startTime;

			public String title;

			public String addr;

			public String linkIcon;
			
			public String shareContent;

			public int status;

			public int activityType;

		}

		public static class Topic {

			public long topicId;

			public String topicName;

		}

		public static class Banner {

			public String image;

			public String link;

		}

		public static class Seminar {

			public String image;

			public String link;

		}

		public List<Banner> banner;

		/**
		 * The column list holds Seminar items, which have the same two fields as Banner.
		 */
		public List<Seminar> column;

		public List<Topic> topic;

		public List<Event> activity;

	}

}
