package com.selvolia.mishu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.PersonalConnectionModel;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.net.param.PersonalJobParam;
import com.selvolia.mishu.net.result.PersonalJobResult.ConnectionJobDetailDto;

/**
 * A page of the job pager for a connection (C2C) job, of which only the id is known: its detail as
 * PersonalConnectionModel loads it. Another user's job can be applied to (the Chinese resume); the
 * user's own job paused or republished, and refreshed.
 */
public class JobDetailsFragment extends PositionDetailFragment {

	static final String PAUSE = "/a/t/c2c/job/pause.json";
	static final String REPUBLISH = "/a/t/c2c/job/republish.json";
	/** ConnectionJobDetailDto.jobStatus of a paused job. */
	static final int STATUS_PAUSED = 5;

	public static JobDetailsFragment newInstance(long jobId) {
		Position position = new Position();
		position.setJobId((int) jobId);
		return withJob(new JobDetailsFragment(), position, "/a/t/c2c/job/query-detail.json");
	}

	public static JobDetailsFragment newInstanceWithReferer(int index, String referer, long jobId) {
		return newInstance(jobId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_c2c_job_detail, container, false);
		PersonalConnectionModel model = new PersonalConnectionModel(new PersonalJobParam(getArguments().getLong(ARG_JOB_ID)),
				getActivity());
		model.handleRequest(new JobListener(this, view, model));
		return view;
	}

	final void show(View view, ConnectionJobDetailDto job, PersonalConnectionModel model) {
		((TextView) view.findViewById(R.id.job_title)).setText(job.getJobName());
		((TextView) view.findViewById(R.id.job_company)).setText(job.getCompanyName());
		String salary = job.isNegotiated() ? "面议" : job.getYearSalaryName();
		((TextView) view.findViewById(R.id.job_info)).setText(TextUtils.isEmpty(salary) ? job.getDqName()
				: job.getDqName() + " | " + salary);
		((TextView) view.findViewById(R.id.job_desc)).setText(job.getJobDesc());
		if (job.getUserId() == ActionBarHelper.getUserId()) {
			view.findViewById(R.id.ll_owner).setVisibility(View.VISIBLE);
			showPaused(view, job.getJobStatus() == STATUS_PAUSED);
			view.findViewById(R.id.btn_pause).setOnClickListener(
					v -> model.pauseAndRecoverPosition(job.getJobId(), PAUSE.equals(view.getTag()) ? REPUBLISH : PAUSE,
							new JobListener(this, view, model)));
			view.findViewById(R.id.btn_refresh).setOnClickListener(v -> model.refreshPosition(() -> {
			}));
		} else {
			Button apply = (Button) view.findViewById(R.id.btn_apply);
			apply.setVisibility(View.VISIBLE);
			showApplied(apply, job.getApplyStatus() != 0);
			apply.setOnClickListener(v -> model.sendResume(true, job.getJobId(), () -> showApplied(apply, true)));
		}
	}

	/** The pause button offers what the job's state allows; the view's tag holds the last state's path. */
	final void showPaused(View view, boolean paused) {
		view.setTag(paused ? PAUSE : REPUBLISH);
		((Button) view.findViewById(R.id.btn_pause)).setText(paused ? R.string.job_republish_job : R.string.job_pause_job);
	}

	static void showApplied(Button apply, boolean applied) {
		apply.setText(applied ? R.string.job_applied : R.string.job_apply);
		apply.setEnabled(!applied);
	}

	/** The loaded detail fills the page; a pause or republish turns the pause button over. */
	static class JobListener implements PersonalConnectionModel.PersonalConnectionListener {
		private final JobDetailsFragment fragment;
		private final View view;
		private final PersonalConnectionModel model;

		JobListener(JobDetailsFragment fragment, View view, PersonalConnectionModel model) {
			this.fragment = fragment;
			this.view = view;
			this.model = model;
		}

		@Override
		public void success(ConnectionJobDetailDto dto) {
			if (fragment.isAdded()) {
				fragment.show(view, dto, model);
			}
		}

		@Override
		public void success(String url) {
			fragment.showPaused(view, PAUSE.equals(url));
		}

		@Override
		public void failed(String msg) {
		}
	}
}
