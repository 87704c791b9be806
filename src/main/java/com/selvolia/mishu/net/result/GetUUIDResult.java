/*
 * Response whose data field is a bare string value.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class GetUUIDResult extends ApiResponse{

    public String data;

}
