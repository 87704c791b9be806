/*
 * Paged list of ConnectionBaseDto entries, with isHaveNext as an int flag for another page.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

public class SignUpListResult extends ApiResponse {
    public Data data;

    public static class Data {
        public List<ConnectionBaseDto> datas;
        public int isHaveNext;
    }

}
