/*
 * Response whose data node lists job categories. Each category is a JobtypeBean holding a name
 * string and a code string.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

/**
 * 职位大类列表
 */
public class PositionKindResult extends ApiResponse {
    public PositionKindResult.DataBean data;

    public static class DataBean {
        /**
         * Nested types are written fully qualified, but they resolve to the classes declared right
         * here.
         */
        public List<PositionKindResult.DataBean.JobtypeBean> jobtype;

        public static class JobtypeBean {
            public String name;
            public String code;
        }
    }
}
