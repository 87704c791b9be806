/*
 * Response whose data node is a single HeaderDetailDto.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.HeaderDetailDto;

public class SelvoLiaDetailRresult extends ApiResponse {
    public HeaderDetailDto data;

}
