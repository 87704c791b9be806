/*
 * Response carrying a job id and a list of Candidate entries in an inner Data class.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.Candidate;

import java.util.ArrayList;

public class PublishJobInfoResult extends ApiResponse {
	public Data data;
	public class Data{
		public long jobId;
		public ArrayList<Candidate> candidateList;
	}
}
