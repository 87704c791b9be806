/*
 * Response carrying one boolean that tells whether an application is in progress.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/*
 * 申请职业媒体检验结果
 */
public class VocationalMediaApplyCheckResult extends ApiResponse {
	
	public ResultData data;
	
	
	public class ResultData{
		public boolean applying;
	
	}
	

}
