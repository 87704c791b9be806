/*
 * Paged response of ConnectionBaseDto entries with a next-page flag and an order number, plus a
 * reset method so the data node can be reused.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

public class FansResult extends ApiResponse {

    public Data data;

    public static class Data {
        public int isHaveNext;
        public long orderNum;
        public List<ConnectionBaseDto> datas;

        /**
         * Sets the paging state back to zero and empties the list in place. A null list stays
         * null.
         */
        public void clear() {
            isHaveNext = 0;
            orderNum = 0;
            if (datas != null)
                datas.clear();
        }
    }
}
