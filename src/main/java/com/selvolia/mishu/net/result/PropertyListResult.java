/*
 * Response whose Data carries a list of Property entries for main job titles; Data is an inner
 * class, so each instance needs an enclosing result.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.Property;

import java.util.ArrayList;

public class PropertyListResult extends ApiResponse {
    public Data data;

    public class Data {
        // 主职位信息
        public ArrayList<Property> jobtitles;
    }
}
