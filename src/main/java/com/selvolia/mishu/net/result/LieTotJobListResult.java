/*
 * Response whose data node is an LTOptJoblist object.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.LTOptJoblist;

public class LieTotJobListResult extends ApiResponse {

    public LTOptJoblist data;

}
