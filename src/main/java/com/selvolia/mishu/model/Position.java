package com.selvolia.mishu.model;

import com.google.gson.Gson;

import d.a.a.a.a_2;
import d.a.a.a.b_2;
import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

import java.util.Map;

/**
 * A position of the job lists and pages. jobKind is the kind as a number string (2 a company
 * position); recommendWay above 0 marks a recommended position, sfrom where the list came from.
 * Positions are cached in the "position" table.
 */
@e(a = "position")
public class Position extends f {

	public @a_2 @b_2(a = "_id") @d_2 long id;

	private @b_2(a = "jobId") int jobId;

	private @b_2(a = "jobKind") String jobKind;

	private @b_2(a = "title") String title;

	private String sfrom;

	private int recommendWay;

	private int halfwayjob;

	private CompanyInfo companyInfo;

	/** Builds a position from a parsed JSON map (numbers as Double), reading fields of the same names. */
	public static Position fromJson(Map<String, Object> map) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJsonTree(map), Position.class);
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getJobKind() {
		return jobKind;
	}

	public void setJobKind(String jobKind) {
		this.jobKind = jobKind;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSfrom() {
		return sfrom;
	}

	public int getRecommendWay() {
		return recommendWay;
	}

	public int getHalfwayjob() {
		return halfwayjob;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	@Override
	public String toString() {
		return "Position [jobId=" + jobId + ", jobKind=" + jobKind + ", title=" + title + ", sfrom=" + sfrom
				+ ", recommendWay=" + recommendWay + ", halfwayjob=" + halfwayjob + "]";
	}
}
