/*
 * Same shape as the company list, but its WsmDetail entries come under userhForms.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.WsmDetail;

import java.util.List;

/**
 * 查看浏览猎头列表
 */
public class WsmHeadhunterResult extends ApiResponse {
	public Data data;

	public static class Data {
		public List<WsmDetail> userhForms;
		public int total;
		public int isHaveNext;
	}

}
