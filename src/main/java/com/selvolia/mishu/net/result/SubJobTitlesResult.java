/*
 * Response listing sub job titles as Property entries in a static Data class.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.Property;

import java.util.List;

public class SubJobTitlesResult extends ApiResponse {
    public Data data;

    public static class Data {
        public List<Property> subJobTitles;
    }

}
