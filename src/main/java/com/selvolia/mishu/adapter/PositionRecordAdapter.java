package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.model.PositionYingpin;

import java.util.List;

/**
 * The user's applications: the row layout with the position (title and company) in summaryId and
 * where the application stands in statusId.
 */
public class PositionRecordAdapter extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	private final int summaryId;
	private final int statusId;
	private final List<PositionYingpin> records;
	final Activity activity;
	final int listKind;
	final int viewKind;

	public PositionRecordAdapter(Context context, int layoutId, int summaryId, int statusId,
			List<PositionYingpin> records, Activity activity, int listKind, int viewKind) {
		this.context = context;
		this.layoutId = layoutId;
		this.summaryId = summaryId;
		this.statusId = statusId;
		this.records = records;
		this.activity = activity;
		this.listKind = listKind;
		this.viewKind = viewKind;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		PositionYingpin record = records.get(position);
		((TextView) convertView.findViewById(summaryId)).setText(
				record.companyName == null ? record.jobTitle : record.jobTitle + " - " + record.companyName);
		((TextView) convertView.findViewById(statusId)).setText(record.statusName);
		return convertView;
	}
}
