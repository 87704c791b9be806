package com.selvolia.mishu.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An open position of a headhunter or company page.
 */
public class LTOptJob implements Serializable {
	private int id;
	private int jobId;
	private int userId;
	private String title;
	private String companyName;
	private String dq;
	private String location;
	private String salary;
	private String date;

	/** Reads the fields of the same names from the JSON object. */
	public static LTOptJob fromJson(JSONObject json) {
		return new Gson().fromJson(json.toString(), LTOptJob.class);
	}

	public int getId() {
		return id;
	}

	public int getJobId() {
		return jobId;
	}

	public int getUserId() {
		return userId;
	}

	public String getTitleString() {
		return title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDq() {
		return dq;
	}

	public String getLocationString() {
		return location;
	}

	public String getSalary() {
		return salary;
	}

	public String getDate() {
		return date;
	}
}
