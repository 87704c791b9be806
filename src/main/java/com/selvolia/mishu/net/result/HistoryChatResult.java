/*
 * Paged response of chat contacts. Each contact has a user id, two string ids and a last-message
 * time.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class HistoryChatResult extends ApiResponse {
    public Data data;
    public static class Data {
        public int isHaveNext;//1:还有，0没有
        public List<ContactForm> datas;
        /**
         * One entry per contact in the paged list.
         */
        public static class ContactForm {
            public long userId ;
            public String emId;
            public String lastEmMId;
            public long lastMTime;
        }
    }
}
