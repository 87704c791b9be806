/*
 * Carries one job's id, salary, region, type, name and an assessment text, plus an optional icon
 * and company name. fromJson builds an instance from a flat JSON object using the KEY_ names and
 * the literal icon and companyName keys; the getters and setters only read and write the private
 * fields.
 */
package com.selvolia.mishu.model;

import org.json.JSONObject;

public class Attach {
	/**
	 * JSON keys read by fromJson; salary and region arrive as strings, id and type as ints.
	 */
	private static final String KEY_JOB_ID = "job_id";
	private static final String KEY_JOB_SALARY = "job_salary";
	private static final String KEY_JOB_TYPE = "job_type";
	private static final String KEY_JOB_NAME = "job_name";
	private static final String KEY_ASSESS_CONTENT = "assessContent";
	private static final String KEY_JOB_DQ = "job_dq";

	private int jobId;
	private String jobSalary;
	private String jobDq;
	private int jobType;
	private String jobName;
	private String assessContent;

	// 表示当前attach是职位详情attach
	public String icon;
	public String companyName;

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getJobSalary() {
		return jobSalary;
	}

	public void setJobSalary(String jobSalary) {
		this.jobSalary = jobSalary;
	}

	public String getJobDq() {
		return jobDq;
	}

	public void setJobDq(String jobDq) {
		this.jobDq = jobDq;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getAssessContent() {
		return assessContent;
	}

	public void setAssessContent(String assessContent) {
		this.assessContent = assessContent;
	}

	public static final Attach fromJson(JSONObject jsonObject) {
		Attach attach = new Attach();
		// optString and optInt do not throw on a missing key but give an empty string or 0, so a
		// partial object still yields an Attach.
		attach.setJobDq(jsonObject.optString(KEY_JOB_DQ));
		attach.setJobId(jsonObject.optInt(KEY_JOB_ID));
		attach.setJobName(jsonObject.optString(KEY_JOB_NAME));
		attach.setJobSalary(jsonObject.optString(KEY_JOB_SALARY));
		attach.setJobType(jsonObject.optInt(KEY_JOB_TYPE));
		attach.setAssessContent(jsonObject.optString(KEY_ASSESS_CONTENT));

		// icon and companyName are set only when their keys exist, so when absent they stay null
		// instead of becoming empty strings like the fields above.
		if(jsonObject.has("icon")) 
			attach.icon = jsonObject.optString("icon");
		if(jsonObject.has("companyName")) 
			attach.companyName = jsonObject.optString("companyName");
		
		return attach;
	}

	/**
	 * Omits companyName.
	 */
	@Override
	public String toString() {
		return "Attach [jobId=" + jobId + ", icon = " + icon + ", jobSalary=" + jobSalary
				+ ", jobDq=" + jobDq + ", jobType=" + jobType + ", jobName="
				+ jobName + ", assessContent=" + assessContent + "]";
	}
}
