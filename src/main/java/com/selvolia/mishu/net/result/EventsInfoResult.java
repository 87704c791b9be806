package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

/** 
 * 
 * "status":1,
 * "title":"话题标题",
 * "startTime":1470993467,//毫秒, 下同
 * "endTime":1470993699,
 * "link":"",
 * "linkIcon":"",
 * "organizerId":123,
 * "organizerName":"求知",
 * "amOfficialUser":false,
 * "regCnt":0,//报名人数
 * "regStatus":1,//1:报名中,2:已报名,3:报名已结束
 * "fee":1000,//类型为厘,上面feeType是货币类型
 * "feeType":1,//货币类型,1为rmb
 * "followed":true,//是否关注
 * "imgs":[""],//生图用的优惠券等,可能多余一张 
 * */
public class EventsInfoResult extends ApiResponse {

	public EventsInfo data;

	public static class EventsInfo {

		public long activityId;

		public String title;

		/**
		 * Per the sample above, times are in milliseconds.
		 */
		public long startTime;

		public long endTime;

		public String link;

		public String linkIcon;

		public long organizerId;

		public String organizerName;

		/**
		 * Boxed Integer, so a missing status stays null rather than 0; check for null before
		 * unboxing.
		 */
		public Integer status;

		public int regCnt;// 报名人数

		public int regStatus;// 1:报名中,2:已报名,3:报名已结束

		/**
		 * Per the sample, fee is in li (thousandths of a yuan) and feeType 1 is RMB, so 1000 means
		 * 1 yuan.
		 */
		public int fee;

		public boolean amOfficialUser;

		public int feeType;

		public boolean followed;

		public List<String> imgs;

		/** 
{
		    "status": 1,
		    "title": "话题标题",
		    "startTime": 1470993467,
		    "endTime": 1470993699,
		    "link": "",
		    "linkIcon": "",
		    "imgs": [
		        ""
			    ],
		    "organizerId": 0,
		    "organizerName": "求知",
		    "amOfficialUser": false,
		    "regCnt": 0,
		    "regStatusStr": "不然",
		    "feeType": 1,
		    "fee": 1000,
		    "followed": true
		}*/

	}

}
