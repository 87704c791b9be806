/*
 * Response whose data node holds the industry list as NameCodeForm entries.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.NameCodeForm;

import java.util.List;

public class IndustryChoiceResult extends ApiResponse {
    public Data data;

    public static class Data {
        public List<NameCodeForm> industries;
    }
}
