package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionDto;

import java.util.List;

public class FocusCompanyResult extends ApiResponse {
    public Data data;

    /**
     * Same shape as FocusSelvoliaResult.Data: a page flag, a total and a ConnectionDto list.
     */
    public static class Data {
        public int isHaveNext;
        public int total;
        public List<ConnectionDto> datas;
    }
}
