/*
 * Paged list of WsmDetail entries for viewing companies, with a total and an int next-page flag.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.WsmDetail;

import java.util.List;

/**
 * 查看浏览公司列表
 *
 */
public class WsmCompanyResult extends ApiResponse {
    public Data data;

    public static class Data {
        public List<WsmDetail> userEForms;
        public int total;
        public int isHaveNext;
    }
}
