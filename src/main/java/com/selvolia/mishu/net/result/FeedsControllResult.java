/*
 * Response whose data node pairs a list of FeedsDetailDatasControll items with an integer
 * next-page flag.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.feeds.FeedsDetailDatasControll;

import java.util.List;

public class FeedsControllResult extends ApiResponse {
    public FeedsControllParent data;


    public static class FeedsControllParent {
        public List<FeedsDetailDatasControll> datas;
        public int isHaveNext; //是否有下一页，0代表没有，1代表有下一页

    }
}
