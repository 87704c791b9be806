package com.selvolia.mishu.model;

/**
 * Reply of the position viewpoints request: status "0" on success, message, and data.
 */
public class JobViewpointBeans {
	private String status;
	private String message;
	private JobViewpointBean data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public JobViewpointBean getData() {
		return data;
	}
}
