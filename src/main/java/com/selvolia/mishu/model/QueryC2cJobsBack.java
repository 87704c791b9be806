package com.selvolia.mishu.model;

import java.util.List;

/**
 * Reply of the connection positions request.
 */
public class QueryC2cJobsBack {
	private List<ConnectionJobDto> jobList;

	public List<ConnectionJobDto> getJobList() {
		return jobList;
	}
}
