package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.CompanyInfo;
import com.selvolia.mishu.model.Position;

/** A job picked from the search results: its title and company, handed over in the static fields. */
public class PositionInfoActivity extends BaseActivity {

	public static Position toPositionInfo;
	public static CompanyInfo companyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_job_detail);
		if (toPositionInfo != null) {
			((TextView) findViewById(R.id.job_title)).setText(toPositionInfo.getTitle());
		}
		if (companyInfo != null) {
			((TextView) findViewById(R.id.job_company)).setText(companyInfo.getNameString());
		}
	}

	@Override
	protected void onResume() {
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "职位详情", true, false, R.layout.activity_actionbar_none);
		super.onResume();
	}
}
