/*
 * Response wrapping a list of MessageList.MessageDetail entries. Its toString methods mark any
 * absent part.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.MessageList;

import java.util.List;

public class MessageListResult extends ApiResponse {
    public Data data;

    @Override
    public String toString() {
        // Prints the marker null==data when data is absent. Otherwise it delegates to
        // Data.toString.
        return "CollectPositionResult [data=" + (data == null ? "null==data" : data.toString()) + "]";
    }

    public static class Data {
        public List<MessageList.MessageDetail> datas;

        @Override
        public String toString() {
            // An absent list prints as null == datas. Otherwise the list's own toString prints
            // each entry.
            return "Data [ datas=" + (datas == null ? "null == datas" : datas.toString()) + "]";
        }
    }
}
