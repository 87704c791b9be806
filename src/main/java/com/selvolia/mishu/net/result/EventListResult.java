/*
 * Reply with a page of activity summaries: data carries ActivityBaseForm entries and two paging
 * signals, an int isHaveNext and a boolean hasNextPage; each entry has timing, place, organizer,
 * status, fee and image fields.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class EventListResult extends ApiResponse {
    public Data data;

    public static class Data {
        public List<ActivityBaseForm> datas;

        public int isHaveNext;

        public boolean hasNextPage;
    }

    /**
     * Non-static inner class while Data is static, so creating an entry with new needs an
     * EventListResult instance.
     */
    public class ActivityBaseForm {
        public long activityId;
        public String title;
        public long startTime;
        public long endTime;
        public String link;

        public String linkIcon;
        public String addr;
        public String addrGis;
        public long organizerId;
        public String organizerName;
        public int activityType;
        public int status;

        public boolean followed;// 是否关注
        public int regCnt;// 报名人数
        public int followCnt;


        public int fee;
        public int feeType;

        // 生图用的url,可能多余一张
        public List<String> imgs;
        public int type;

        public boolean isViewAll;


    }

}
