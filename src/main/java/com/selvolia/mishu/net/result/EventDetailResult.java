/*
 * Full event detail reply, with constant tables for event type, event state, registration review
 * state and live media type. EventDetailData carries the event's registration, timing, fee, place,
 * organizer, media, counters and user lists. getType folds activityType, av and needReg into one
 * of the five EVENT_TYPE codes.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.CommentDto;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.LikeDto;
import com.selvolia.mishu.feeds.ShareDto;
import com.selvolia.mishu.feeds.UserBaseDto;

import java.io.Serializable;
import java.util.List;

public class EventDetailResult extends ApiResponse implements Serializable {

	/**
	 * Codes 1 to 5, returned by getType.
	 */
	public static final int EVENT_TYPE_OFFLINE = 1;// 线下
	public static final int EVENT_TYPE_NO_SIGNUP_VIDEO = 2;// 直播非报名
	public static final int EVENT_TYPE_SIGNUP_VIDEO = 3;// 直播报名
	public static final int EVENT_TYPE_NO_SIGNUP_AUDIO = 4;// 录播非报名
	public static final int EVENT_TYPE_SIGNUP_AUDIO = 5;// 录播报名

	/**
	 * State codes 1 to 5 reuse the same numbers as the type codes, so an int alone does not show
	 * which table it belongs to.
	 */
	public static final int EVENT_STATE_PUBLISHED = 1;// 已发布
	public static final int EVENT_STATE_SIGNUP = 2;// 报名中
	public static final int EVENT_STATE_START = 3;// 进行中
	public static final int EVENT_STATE_END = 4;// 已结束
	public static final int EVENT_STATE_DELETE = 5;// 已删除

	/**
	 * Registration review codes start at 0, unlike the type and state tables.
	 */
	public static final int EVENT_SIGNUP_UNSTART = 0;// 无需审核
	public static final int EVENT_SIGNUP_EXAMINE = 1;// 报名待审核
	public static final int EVENT_SIGNUP_PASS = 2;// 报名已通过
	public static final int EVENT_SIGNUP_UNPASS = 3;// 报名未通过
	/**
	 * Values compared against av in getType: 0 selects the video branches, 1 the audio branches.
	 */
	public static final int LIVE_TYPE_VIDEO = 0;
	public static final int LIVE_TYPE_AIDEO = 1;

	public EventDetailData data;

	public static class EventDetailData implements Serializable {
		public long activityId;
		public String title;
		public boolean needReg;
		public boolean canReg;
		public String regStartTime;
		public long regEndTime;
		public long startTime;
		public long endTime;
		public long checkInStartTime;
		public long checkInEndTime;
		public String link;
		public int fee;
		public int feeType;
		public String addr;
		public String addrGis;
		public long organizerId;
		public String organizerName;
		public int status;
		public int activityType;
		public int av;
		public String linkIcon;
		public boolean amOfficialUser;
		public String liveUrl;// av=1时
		public int regCnt;// 报名人数
		public int regLimit;// 人数限制
		public List<UserBaseDto> regUsers;// 报名列表
		public String content;
		public long commentPageNum;
		public long likePageNum;
		public long sharePageNum;
		public int commentCnt;
		public int likeCnt;
		public int shareCnt;
		public long bvEcompId;
		public boolean liked;
		public boolean followed;
		public String canNotRegTip;
		public int liveFeedCnt;
		public FeedDto liveFeed;

		public int identityKind;// 身份类型 0 普通人 1 猎头 2 企业 3 求知官方运营
		public int regStatus;
		public int followCnt;// 关注数

		public List<String> imgs;

		public boolean shared;

		public List<CommentDto> commentList;// 话题相关的评论 非订阅

		public List<LikeDto> likeList;// 话题对应的“点赞”的前200个用户

		public List<ShareDto> shareList;// 话题对应的“分享”的前200个用户

		public List<UserBaseDto> followUsers;

		/**
		 * Derives the event type from three fields. Example: activityType 2, av 1, needReg true
		 * gives EVENT_TYPE_SIGNUP_AUDIO (5); activityType 0 gives EVENT_TYPE_OFFLINE (1) whatever
		 * av and needReg are.
		 */
		public int getType() {
			int type = EVENT_TYPE_OFFLINE;// 线下活动及未知的 av 都按线下处理
			// activityType 0 never reaches the av checks.
			if (activityType != 0) {
				// Since needReg is a boolean, av 0 or 1 always hits exactly one of its two
				// branches.
				if (av == LIVE_TYPE_VIDEO && !needReg) {
					type = EVENT_TYPE_NO_SIGNUP_VIDEO;
				} else if (av == LIVE_TYPE_VIDEO && needReg) {
					type = EVENT_TYPE_SIGNUP_VIDEO;
				} else if (av == LIVE_TYPE_AIDEO && !needReg) {
					type = EVENT_TYPE_NO_SIGNUP_AUDIO;
				} else if (av == LIVE_TYPE_AIDEO && needReg) {
					type = EVENT_TYPE_SIGNUP_AUDIO;
				}
			}
			return type;
		}

	}

}
