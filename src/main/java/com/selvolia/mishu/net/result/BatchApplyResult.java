/*
 * Reply to a batch job application: data gives the ids that succeeded, split into three long
 * lists, plus two integrity ints and a reason text.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

/**
{
  "errCode": 0,
  "data": {},
  "description": "Success"
}
*/
public class BatchApplyResult extends ApiResponse {

	public Data data;
	public static class Data {
		public List<Long> successHJobIds;
		public List<Long> successRpoJobIds;
		public List<Long> successEJobIds;
		public int integrity;
		public int resIsUnintegrity;
		public String reason;
	}
}
