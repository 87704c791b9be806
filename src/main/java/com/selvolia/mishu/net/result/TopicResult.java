/*
 * Topic detail: name, description, counts, creator, link card, hot and fresh feed lists, a paging
 * flag, an image and the closed state.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.FeedDto;

import java.util.List;

/**
 * 话题详情数据结构
 */
public class TopicResult extends ApiResponse {
	public TopicData data;

	public static class TopicData {
		public String topicName;
		public String topicDesc;
		public int feedCnt;
		public int readCnt;
		public String createTime;
		/** 话题创建人id */
		public Long userId;
		public String userName;
		/**
		 * 用户当前所在公司ID
		 */
		public long bvEcompId;
		/**
		 * 当前用户话题身份 用户人脉身份
		 */
		public int identityKind;
		/**
		 * topicId is boxed like userId, so either can be null, unlike the primitive bvEcompId.
		 */
		public Long topicId;
		public TopicLinkForm topicLinkForm;
		public List<FeedDto> hotFeedList;
		public List<FeedDto> freshFeedList;
		/** 是否有下一页 */
		public boolean hasNextPage;
		/** 图片 */
		public String img;
		/** 是否已关闭话题 false-未关闭，true -已关闭 */
		public boolean disable;
	}

	/**
	 * Link card for the topic: a title, a target url and an icon url.
	 */
	public static class TopicLinkForm {
		public String title;// ":"活动名称",
		public String url;// ":"活动跳转链接",
		public String icon;// ":"活动图标url"
	}

}
