package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class FeedTopCardResult extends ApiResponse {
    //话题卡片
    public Data data; //话题卡片的数据

    /**
     * The topic node uses the same fields as FeedTopicResult.FeedTopicData, but it is a separate
     * class, so a change must be made in both.
     */
    public static class Data{
        public FeedTopicData topic; //话题数据节点
        public FeedEventData onlineShow; //线上活动数据节点

        //话题卡片数据
        public static class FeedTopicData {
            /**
             * Boxed Long, so a missing id is null, and unboxing it throws NullPointerException.
             */
            public Long topicId; // 话题ID
            public String topicName; // 话题名称
            public String img; // 话题背景图片
            public int feedCnt; //参与话题动态数
            public int readCnt; //话题阅读数
        }

        //线上活动的数据
        public static class FeedEventData{
            public String title; // 线上活动标题
            public String img; // 线上活动图片
            public boolean showing ; // 是否正在直播中
            public long actId; // 直播活动的id
            public long showT; // 直播开始时间
            public int attNum; //报名参加人数
        }
    }
}
