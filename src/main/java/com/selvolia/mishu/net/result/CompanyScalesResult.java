/*
 * Reply listing company scales as name-code pairs in compScales; same shape as
 * CompanyPropertyResult, but its nested NameCodeForm is a separate type, so values need copying
 * between them.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class CompanyScalesResult extends ApiResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * name : code :
         */

        public List<NameCodeForm> compScales;

        public static class NameCodeForm {
            public String name;
            public String code;
        }
    }
}
