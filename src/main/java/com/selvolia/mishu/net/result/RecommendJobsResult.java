package com.selvolia.mishu.net.result;

import com.calrero.swift.core.net.model.ApiResponse;
import com.calrero.swift.core.net.model.ResponseField;
import com.selvolia.mishu.model.Position;

import java.util.List;

public class RecommendJobsResult extends ApiResponse {

    @ResponseField
    public Data data;

    public boolean isCache = false;

    public class Data {
        @ResponseField
        public List<Position> datas;
        public int isHaveNext;
        public int totalcnt;
    }

}
