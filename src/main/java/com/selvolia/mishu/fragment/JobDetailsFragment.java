package com.selvolia.mishu.fragment;

import com.selvolia.mishu.model.Position;

/** A page of the job pager for a connection (C2C) job, of which only the id is known. */
public class JobDetailsFragment extends PositionDetailFragment {

	public static JobDetailsFragment newInstance(long jobId) {
		Position position = new Position();
		position.setJobId((int) jobId);
		return withJob(new JobDetailsFragment(), position, "/a/t/c2c/job/im/simple-info.json");
	}

	public static JobDetailsFragment newInstanceWithReferer(int index, String referer, long jobId) {
		return newInstance(jobId);
	}
}
