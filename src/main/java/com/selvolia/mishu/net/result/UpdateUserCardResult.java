/*
 * Response carrying a sync action, a resource id, a business code and a record id, with toString
 * overrides that spell out each field.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class UpdateUserCardResult extends ApiResponse {
	
	public Data data;
	
	public static class Data{
		public int syncAction;
		public String resId;
		public int biz_code;
		public int rwdId;
		
		@Override
		public String toString() {
			return "Data [syncAction=" + syncAction 
					+ ", resId=" + resId 
					+ ", biz_code=" + biz_code
					+ ", rwdId=" + rwdId
					+ "]";
		}
	}
	
	@Override
	public String toString() {
		// A null payload prints as "UpdateUserCardResult [data=null==data]", not as plain null.
		return new StringBuilder().append("UpdateUserCardResult [data=")
				.append(null==data ? "null==data":data.toString())
				.append("]").toString();
	}
}
