package com.selvolia.mishu.model;

import java.io.Serializable;
import java.util.List;

/**
 * A company of a profile's work background, with the positions held there.
 */
public class WorkExpForViewDto implements Serializable {
	private String compName;
	private String timeFrom;
	private String timeTo;
	private List<WorkPosExp> workPosExps;

	public String getCompName() {
		return compName;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

	public List<WorkPosExp> getWorkPosExps() {
		return workPosExps;
	}

	/** One position held at the company. */
	public static class WorkPosExp implements Serializable {
		private String position;

		public String getPosition() {
			return position;
		}
	}
}
