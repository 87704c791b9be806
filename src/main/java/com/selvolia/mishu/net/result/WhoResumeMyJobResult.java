/*
 * Paged list of JobAppliedForm entries for resumes sent to the user's jobs, with a total count and
 * an int next-page flag.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.JobAppliedForm;

import java.util.List;

/**
 * 投递我的职位的简历列表
 * 
 */
public class WhoResumeMyJobResult extends ApiResponse {

	public Data data;

	public static class Data {
		public List<JobAppliedForm> datas;
		public int total;
		public int isHaveNext;
	}

}
