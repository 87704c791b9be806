package com.selvolia.mishu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.swift.adapter.ItemAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionJobDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a connection (C2C) job list: the job's name, then company, place and salary. A list of
 * one person's jobs (the user's own, a manager's) leaves the company out.
 */
public class C2cJobAdapter extends ItemAdapter<ConnectionJobDto> {

	private boolean ownJobs;
	private String from;

	public C2cJobAdapter(Context context) {
		super(context, R.layout.item_c2c_job);
	}

	/** The user's own jobs. */
	public void setOwnJobs(boolean mine) {
		ownJobs = mine;
	}

	/** Where the list was opened from ("manager": one manager's jobs). */
	public void setFrom(String from) {
		this.from = from;
	}

	public void addData(List<ConnectionJobDto> jobs) {
		if (jobs != null) {
			getData().addAll(jobs);
		}
	}

	@Override
	protected void convert(ViewHolder holder, ConnectionJobDto item, int position) {
		List<String> parts = new ArrayList<String>();
		if (!ownJobs && !"manager".equals(from) && !TextUtils.isEmpty(item.companyName)) {
			parts.add(item.companyName);
		}
		for (String part : new String[] { item.dqName, item.yearSalaryName }) {
			if (!TextUtils.isEmpty(part)) {
				parts.add(part);
			}
		}
		holder.setText(R.id.c2c_job_name, item.jobName);
		holder.setText(R.id.c2c_job_info, TextUtils.join(" | ", parts));
	}
}
