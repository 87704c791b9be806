/*
 * Paged response of ConnectionDto entries with a next-page flag and a total count.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionDto;

import java.util.List;

public class FocusSelvoliaResult extends ApiResponse {
    public Data data;

    public static class Data {
        public int isHaveNext;
        public int total;
        public List<ConnectionDto> datas;
    }
}
