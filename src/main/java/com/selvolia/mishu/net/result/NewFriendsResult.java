/*
 * Paged response of ConnectionBaseDto entries with a next-page flag and a total count.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

public class NewFriendsResult extends ApiResponse {
    public Data data;

    public static class Data {
        public int isHaveNext;
        public int total; // 上次点击“换一批”后查询的所有用户数量
        public List<ConnectionBaseDto> datas;
    }
}
