package com.selvolia.mishu.model;

import com.google.gson.Gson;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

import java.util.Map;

/**
 * A position of the job lists and pages. jobKind is the kind as a number string (2 a company
 * position); recommendWay above 0 marks a recommended position, sfrom where the list came from.
 * Positions are cached in the "position" table.
 */
@Table("position")
public class Position extends Model {

	public @AutoIncrement @Column("_id") @Key long id;

	private @Column("jobId") int jobId;

	private @Column("jobKind") String jobKind;

	private @Column("title") String title;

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
