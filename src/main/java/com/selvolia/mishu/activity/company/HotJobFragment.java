package com.selvolia.mishu.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.JobDetailFragmentActivity;
import com.selvolia.mishu.model.LTOptJob;
import com.selvolia.mishu.net.param.CompanyHotJobParam;
import com.selvolia.mishu.net.result.CompanyHotJobResult;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/** The company page's second tab: the company's jobs; a job opens on its own page. */
public class HotJobFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final int PAGE_SIZE = 20;

	private final List<LTOptJob> jobs = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	public static HotJobFragment newInstance(int compId) {
		HotJobFragment fragment = new HotJobFragment();
		Bundle args = new Bundle();
		args.putInt("compId", compId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_company_list, container, false);
		adapter = new ArrayAdapter<>(getActivity(), R.layout.event_detail_tab_item);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		new RequestBuilder<CompanyHotJobResult>(getActivity())
				.setCallback(new RequestBuilder.Callback<CompanyHotJobResult>() {
					@Override
					public void onResponse(CompanyHotJobResult result) {
						if (DensityUtil.checkResponse(getActivity(), result) && result.data != null && result.data.jobForms != null) {
							jobs.addAll(result.data.jobForms);
							for (LTOptJob job : result.data.jobForms) {
								adapter.add(job.getTitleString() + "  " + job.getSalary());
							}
						}
					}

					@Override
					public void onErrorResponse(RequestError error) {
					}
				}, CompanyHotJobResult.class)
				.setUrl(ApiConfig.baseUrl + "/a/t/ecomp/hot-jobs.json")
				.setParam(new CompanyHotJobParam(getArguments().getInt("compId"), 0, PAGE_SIZE))
				.execute();
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LTOptJob job = jobs.get(position);
		Intent intent = new Intent(getActivity(), JobDetailFragmentActivity.class);
		intent.putExtra("userId", job.getUserId());
		intent.putExtra("job_id", job.getId());
		// LTOpt jobs, as CompanyActivity opens them
		intent.putExtra("job_kind", "1");
		startActivity(intent);
		ActivityTransitionUtil.applyEnterTransition(getActivity());
	}
}
