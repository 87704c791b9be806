/*
 * Response whose data node is a ManagerDetailVo.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ManagerDetailVo;

public class MediaResult extends ApiResponse {
    public ManagerDetailVo data;

}
