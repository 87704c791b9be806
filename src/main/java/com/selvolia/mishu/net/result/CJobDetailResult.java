/*
 * Reply whose data is a single CJobBean model object.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.CJobBean;

public class CJobDetailResult extends ApiResponse {

	public CJobBean data;

}
