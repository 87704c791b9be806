package com.selvolia.mishu.fragment;

import com.selvolia.mishu.model.Position;

import java.util.List;

/** A page of the job pager for a company's job. */
public class SearchDetailFragment extends PositionDetailFragment {

	public static SearchDetailFragment newInstance(int index, String sfrom, String referer, List<Position> positions) {
		return withJob(new SearchDetailFragment(), positions.get(index), "/a/t/job/im/simple-info.json");
	}
}
