/*
 * Parses a job count and a list of LTOptJob entries from one JSON object. Unlike the optional
 * reads in the other parsers, getInt and getJSONArray throw JSONException when jobcnt or jobForms
 * is missing.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTOptJoblist implements Serializable{

	private static final long serialVersionUID = -6512631759990907469L;
	public static final String KEY_JOBCNT = "jobcnt";
	public static final String KEY_JOBFORMS = "jobForms";

	private int jobCnt;
	/**
	 * null until setJobs or fromJson runs; fromJson always sets a list, which may be empty.
	 */
	private ArrayList<LTOptJob> jobs = null;
	public int getJobCnt() {
		return jobCnt;
	}
	public void setJobCnt(int jobCnt) {
		this.jobCnt = jobCnt;
	}

	public ArrayList<LTOptJob> getJobs() {
		return jobs;
	}
	public void setJobs(ArrayList<LTOptJob> jobs) {
		this.jobs = jobs;
	}

	public static final LTOptJoblist fromJson(JSONObject json) throws JSONException {
		LTOptJoblist joblist = new LTOptJoblist();
		ArrayList<LTOptJob> jobs = new ArrayList<LTOptJob>();
		// jobCnt comes straight from the server and is never checked against the number of parsed
		// jobs.
		joblist.setJobCnt(json.getInt(KEY_JOBCNT));
		//解析职位list
		JSONArray jobArray = json.getJSONArray(KEY_JOBFORMS);
		// An empty array skips the loop and leaves an empty list; an element that is not an object
		// makes getJSONObject throw and aborts the whole parse.
		if (null!=jobArray && jobArray.length() > 0) {
			for(int i = 0;i<jobArray.length();i++){
				jobs.add(LTOptJob.fromJson(jobArray.getJSONObject(i)));					
			}
		}
		joblist.setJobs(jobs);
		return joblist;
	}

}
