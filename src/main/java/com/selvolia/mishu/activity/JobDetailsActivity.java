/*
 * Pages through job details by id, one JobDetailsFragment per id in the application-wide list. It
 * opens at the "selected" index, which defaults to 0. The adapter keeps a reference to that list
 * rather than a copy, so pages are counted and created from it as it stands. getTraceCode always
 * reports the same fixed code.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.fragment.JobDetailsFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 职位详情
 */
public class JobDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private JobDetailsPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_details);

		int selected = getIntent().getIntExtra("selected", 0);
		List<Long> jobIds = ((LPApplication) getApplicationContext()).getJobIds();

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new JobDetailsPagerAdapter(getSupportFragmentManager(), jobIds);
		viewPager.setAdapter(pagerAdapter);
		// Set after the adapter, since the pager needs the adapter to know how many pages exist.
		viewPager.setCurrentItem(selected);
	}

	class JobDetailsPagerAdapter extends FragmentStatePagerAdapter {

		private List<Long> jobIds;

		public JobDetailsPagerAdapter(FragmentManager fm, List<Long> jobIds) {
			super(fm);
			this.jobIds = jobIds;
		}

		@Override
		public Fragment getItem(int i) {
			return JobDetailsFragment.newInstance(jobIds.get(i));
		}

		@Override
		public int getCount() {
			return jobIds.size();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		v.getId();
	}

	@Override
	public String getTraceCode() {
		return "P000000069";
	}
}
