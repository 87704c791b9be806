/*
 * Paged list of Position entries with a has-next flag and a total count.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.core.api.base.Required;
import com.selvolia.mishu.model.Position;

import java.util.List;

public class RecommendJobsResult extends ApiResponse {

    @Required
    public Data data;

    /**
     * Defaults to false, and nothing in this class sets it.
     */
    public boolean isCache = false;

    public class Data {
        @Required
        public List<Position> datas;
        /**
         * This is an int flag, not a boolean.
         */
        public int isHaveNext;
        public int totalcnt;
    }

}
