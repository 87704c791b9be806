package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Position;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rows of a job list, kept by reference: the title, the company, and a mark on jobs applied to. */
public class PositionListAdapter extends CommonAdapter<Position> {

	private final Set<Integer> applied = new HashSet<Integer>();

	public PositionListAdapter(Context context, int layoutId, List<Position> positions) {
		super(context, layoutId, positions);
	}

	/** Marks the job with this id as applied to. */
	public void markApplied(int jobId) {
		applied.add(jobId);
		notifyDataSetChanged();
	}

	@Override
	protected void convert(ViewHolder holder, Position item, int position) {
		holder.setText(R.id.position_title, item.getTitle());
		holder.setText(R.id.position_company, item.getCompanyInfo() == null ? "" : item.getCompanyInfo().getNameString());
		holder.setVisiblity(R.id.position_applied, applied.contains(item.getJobId()) ? View.VISIBLE : View.GONE);
	}
}
