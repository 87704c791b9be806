package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.OthersResumeActivity;
import com.selvolia.mishu.model.JobAppliedForm;

/**
 * The applications to the user's jobs: the applicant, the job and the day, a dot while unread. A
 * tap opens the applicant's resume (OthersResumeActivity) and marks the row read.
 */
public class ApplicantAdapter extends CommonAdapter<JobAppliedForm> {

	private final Activity activity;

	public ApplicantAdapter(Activity activity) {
		super(activity, R.layout.item_applicant);
		this.activity = activity;
	}

	@Override
	protected void convert(ViewHolder holder, final JobAppliedForm item, int position) {
		holder.setText(R.id.tv_name, item.userName);
		holder.setText(R.id.tv_job, "应聘：" + item.title);
		holder.setText(R.id.tv_date, item.applyDate);
		holder.setVisiblity(R.id.v_unread, item.unRead ? View.VISIBLE : View.GONE);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.unRead = false;
				notifyDataSetChanged();
				Intent intent = new Intent(activity, OthersResumeActivity.class);
				intent.putExtra("authKey", item.authKey);
				intent.putExtra("userName", item.userName);
				intent.putExtra("replyuserid", (int) item.userId);
				intent.putExtra("jobId", item.jobId);
				intent.putExtra("cjob_title", item.title);
				activity.startActivity(intent);
			}
		});
	}
}
