/*
 * Reply listing company kinds as name-code pairs in compKinds; its nested NameCodeForm is a
 * distinct class from the model NameCodeForm and from CompanyScalesResult's.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class CompanyPropertyResult extends ApiResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * name : 1 code : 1
         */

        public List<NameCodeForm> compKinds;

        public static class NameCodeForm {
            public String name;
            public String code;
        }
    }
}
