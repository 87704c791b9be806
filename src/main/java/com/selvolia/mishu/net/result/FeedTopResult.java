/*
 * Serializable response whose data node holds a name and an integer named integrity.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;

public class FeedTopResult extends ApiResponse implements Serializable {
    public GuideInfoForm data;

    public static class GuideInfoForm implements Serializable {
        public String name;
        public int integrity;
    }

}
