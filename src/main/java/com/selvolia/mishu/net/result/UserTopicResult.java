/*
 * Paged list of a user's topics, each with a description, an id, a name, a feed count and a read
 * count.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class UserTopicResult extends ApiResponse {
    public Data data;

    /**
     * Static, so it can be built without an outer result, unlike the inner Data.
     */
    public static class UserTopic {
        public String topicDesc; // 话题描述
        public long topicId; // 话题id
        public String topicName; // 话题名称
        public int feedCnt; // 说说数量
        public int readCnt;// 阅读数量
    }

    public class Data {
        public List<UserTopic> datas;
        /**
         * Paging comes both as a boolean hasNextPage and as an int isHaveNext; both are kept.
         */
        public boolean hasNextPage;
        public int isHaveNext;// 是否有下一页
    }

}
