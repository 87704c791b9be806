/*
 * Response listing FeedDto entries together with an integer flag about newer posts.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.FeedDto;

import java.util.List;

public class FreshResult extends ApiResponse {
    public FreshData data;

    public static class FreshData {
        public List<FeedDto> datas;
        public int isHaveNext; //1:存在比当前更新发布时间的动态，否则0。
    }
}
