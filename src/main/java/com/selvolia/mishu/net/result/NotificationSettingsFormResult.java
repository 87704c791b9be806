/*
 * Response with notification switches for jobs, connections, feed, recruiting and sound, plus a
 * receive window given as start and end strings.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class NotificationSettingsFormResult extends ApiResponse {
    public Data data;
    public class Data{
        public boolean jobOn,connOn;
        public boolean feedOn,recruitOn;
        public boolean soundOn;
        public String receiveStart,receiveEnd;
    }
}
