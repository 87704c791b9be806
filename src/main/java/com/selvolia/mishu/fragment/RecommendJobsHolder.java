package com.selvolia.mishu.fragment;

import android.content.Intent;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.activity.JobDetailFragmentActivity;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.net.param.RecommendJobsParam;
import com.selvolia.mishu.net.result.RecommendJobsResult;
import com.selvolia.mishu.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/** The jobs tab: the jobs recommended to the user. */
public class RecommendJobsHolder extends TabListFragment<Position> {

	/** The jobs shown, which JobDetailFragmentActivity pages through. */
	public static List<Position> positions = new ArrayList<Position>();

	public RecommendJobsHolder() {
		super(positions);
	}

	@Override
	protected void load() {
		request("/a/t/job/recommend-pages.json", new RecommendJobsParam(ActionBarHelper.getCurrentUserId()),
				RecommendJobsResult.class);
	}

	@Override
	protected List<Position> rowsOf(ApiResponse result) {
		return ((RecommendJobsResult) result).data.datas;
	}

	@Override
	protected String title(Position item) {
		return item.getTitle();
	}

	@Override
	protected String line(Position item) {
		return item.getCompanyInfo() == null ? "" : item.getCompanyInfo().getNameString();
	}

	@Override
	protected void onRowClick(Position item, int position) {
		Intent intent = new Intent(getActivity(), JobDetailFragmentActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("referer", "JOB_RECOMMEND");
		startActivity(intent);
		ActivityUtils.startTransition(getActivity());
	}
}
