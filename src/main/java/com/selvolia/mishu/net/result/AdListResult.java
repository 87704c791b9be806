/*
 * Holds ads grouped by kind: data lists AdsKindForm groups, each with an int adKind and its
 * JobAdForm entries.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class AdListResult extends ApiResponse {

    public Data data;

    /**
     * Non-static inner class, so new Data needs an AdListResult instance.
     */
    public class Data {
        public List<AdsKindForm> ads;

    }
    public class AdsKindForm{
        public int adKind;
        public List<JobAdForm> adsList;
    }
    public class JobAdForm{
        public int adId;
        public String forwardUrl;
        public String imgPath;
        public boolean isClose;

    }

}
