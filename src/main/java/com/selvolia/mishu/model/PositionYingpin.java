package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A position the user applied for.
 */
public class PositionYingpin implements Serializable {
	public int jobId;
	public String jobTitle;
	public String companyName;
	/** The application's status code and its name (the codes of the applyStatuses constants). */
	public String status;
	public String statusName;
}
