/*
 * Response listing refresh-time options as code and name pairs.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class RefreshTimeResult extends ApiResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * Resolves to the nested NameCodeForm below, not the model class of that name, because no
         * import brings the latter in.
         */
        public List<NameCodeForm> refreshtimes;

        public static class NameCodeForm {
            public String code;
            public String name;
        }
    }

}
