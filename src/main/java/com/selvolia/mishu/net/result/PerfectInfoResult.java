/*
 * Response describing profile data to complete. It has the current salary, string fields grouped
 * as code and name pairs, and flags for the needed sections.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class PerfectInfoResult extends ApiResponse {
    public PerfectInfo data;

    public class PerfectInfo {
        public int salary;//当前薪资
        public String email,company,jobCode,jobName,industry,industryName,eduLevel,eduLevelName;
        public boolean needUserCard,needEduExp,needWorkExp;
    }
}
