/*
 * Response listing recommended Position entries. Both the data node and its list carry the
 * Required annotation from the core library.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.core.api.base.Required;
import com.selvolia.mishu.model.Position;

import java.util.List;

/**
 * 列表可用职位
 */
public class PositionAvailableResult extends ApiResponse {
    @Required
    public RecommendJobDto data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing response.
     */
    public class RecommendJobDto {
        // 职位信息
        @Required
        public List<Position> recommendJobs;

    }


}
