/*
 * Paged response of ConnectionBaseDto entries with a next-page flag but no total.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

public class MineMediaResult extends ApiResponse {
    public Data data;

    public static class Data {
        public int isHaveNext;
        public List<ConnectionBaseDto> datas;
    }
}
