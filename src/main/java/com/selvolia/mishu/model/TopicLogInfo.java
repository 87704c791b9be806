/*
 * Log entry for a topic view that records either how long it was viewed or which page was reached;
 * the field the chosen constructor does not set stays an empty string.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.util.DateUtil;

public class TopicLogInfo {
    public String topic_id="";     //话题id
    public String page_num="";      //浏览的页数
    public String viewtime="";     //浏览时长

    public TopicLogInfo(String topic_id, long viewtime) {
        this.topic_id = topic_id;
        // The long is formatted through DateUtil.DATE_FORMAT before storing, so viewtime holds a
        // formatted string, not the raw number.
        this.viewtime = DateUtil.DATE_FORMAT.format(viewtime);
    }

    public TopicLogInfo(String topic_id, String page_num) {
        this.topic_id = topic_id;
        this.page_num = page_num;
    }
}
