package com.selvolia.mishu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.net.ApiClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * One page of the job pager: the job's title and company, first as the list had them, then as the
 * backend gives them for the job's id (a headhunter's job; the subclasses: other kinds).
 */
public class PositionDetailFragment extends Fragment {

	static final String ARG_JOB_ID = "job_id";
	static final String ARG_TITLE = "job_title";
	static final String ARG_COMPANY = "company";
	static final String ARG_PATH = "path";

	private TextView titleView;
	private TextView companyView;

	public static PositionDetailFragment newInstance(int index, String sfrom, String referer, List<Position> positions) {
		return withJob(new PositionDetailFragment(), positions.get(index), "/a/t/job/im/simple-info.json");
	}

	static <F extends PositionDetailFragment> F withJob(F fragment, Position position, String path) {
		Bundle args = new Bundle();
		args.putLong(ARG_JOB_ID, position.getJobId());
		args.putString(ARG_TITLE, position.getTitle());
		args.putString(ARG_COMPANY, position.getCompanyInfo() == null ? null : position.getCompanyInfo().getNameString());
		args.putString(ARG_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_job_detail, container, false);
		titleView = (TextView) view.findViewById(R.id.job_title);
		companyView = (TextView) view.findViewById(R.id.job_company);
		Bundle args = getArguments();
		titleView.setText(args.getString(ARG_TITLE));
		companyView.setText(args.getString(ARG_COMPANY));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", args.getLong(ARG_JOB_ID));
		ApiClient.request(args.getString(ARG_PATH), params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject reply) {
				JSONObject job = reply.optJSONObject("data") == null ? null : reply.optJSONObject("data").optJSONObject("jobInfo");
				if (job != null && isAdded()) {
					titleView.setText(job.optString("title"));
					companyView.setText(job.optString("companyName"));
				}
			}
		}, (Response.ErrorListener) null);
		return view;
	}
}
