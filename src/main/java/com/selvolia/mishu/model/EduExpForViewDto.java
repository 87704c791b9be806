package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A school of a profile's education background.
 */
public class EduExpForViewDto implements Serializable {
	private String school;
	private String major;
	private String timeFrom;
	private String timeTo;

	public String getSchool() {
		return school;
	}

	public String getMajor() {
		return major;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}
}
