/*
 * Holds badge state for several tabs, one RedData per tab inside Data. getRedData maps a tab key
 * string to its field. isRed and getTotalCount build on getRedData and fall back to false and 0
 * when the payload or the entry is missing.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class RedDataResult extends ApiResponse {
    public Data data;

    /**
     * Per-tab badge: a flag, an unread count and a type count.
     */
    public static class RedData {
        public boolean redFlag;
        public int unReadCnt;
        public int typeCount;
    }

    public static class Data {
        public RedData myF;
        public RedData my2F;
        public RedData newF;
        public RedData folHun;
        public RedData folComp;
        public RedData intP;
        public RedData folWM;

        public RedData myFol;
        public RedData myFans;
    }


    /**
     * True only when a RedData exists for the tab and its redFlag is set.
     */
    public boolean isRed(String tab) {
        RedData redData = getRedData(tab);
        if (redData == null) {
            return false;
        } else {
            return redData.redFlag;
        }
    }

    /**
     * Returns typeCount, not unReadCnt; for example, an absent "myFol" entry yields 0.
     */
    public int getTotalCount(String tab) {
        RedData redData = getRedData(tab);
        if (redData == null) {
            return 0;
        } else {
            return redData.typeCount;
        }
    }

    /**
     * Keys match the field names exactly and case-sensitively. An unknown or null tab, or a null
     * data, returns null.
     */
    public RedData getRedData(String tab) {
        RedData redData = null;
        if (data != null) {
            if ("myF".equals(tab)) {
                redData = data.myF;
            } else if ("my2F".equals(tab)) {
                redData = data.my2F;
            } else if ("newF".equals(tab)) {
                redData = data.newF;
            } else if ("folHun".equals(tab)) {
                redData = data.folHun;
            } else if ("folComp".equals(tab)) {
                redData = data.folComp;
            } else if ("intP".equals(tab)) {
                redData = data.intP;
            } else if ("folWM".equals(tab)) {
                redData = data.folWM;
            } else if ("myFol".equals(tab)) {
                redData = data.myFol;
            } else if ("myFans".equals(tab)) {
                redData = data.myFans;
            }

        }

        return redData;
    }
}
