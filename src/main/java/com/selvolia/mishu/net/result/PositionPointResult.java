/*
 * Response whose data node holds PositionPoint entries under the key userList.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.PositionPoint;

import java.util.List;

public class PositionPointResult extends ApiResponse {
    public PositionPointParent data;

    public static class PositionPointParent {
        public List<PositionPoint> userList;
    }
}
