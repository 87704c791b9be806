package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
 * 官方认证信息结果
 */
public class VFResult extends ApiResponse {
	/** 认证状态 */
	public int vf;
	
}
