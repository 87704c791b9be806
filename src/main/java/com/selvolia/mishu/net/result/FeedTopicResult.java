/*
 * Serializable response for one topic card: id, name, background image, and post and read counts.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;

public class FeedTopicResult extends ApiResponse implements Serializable {
    public FeedTopicData data;

    public static class FeedTopicData implements Serializable {
        /**
         * A boxed Long can hold null, unlike the primitive counts below.
         */
        public Long topicId; // 话题ID
        public String topicName; // 话题名称
        public String img; // 话题背景图片
        public int feedCnt; //参与话题动态数
        public int readCnt; //话题阅读数
    }

}
