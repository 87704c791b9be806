package com.selvolia.mishu.activity;

import android.os.Bundle;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;

/**
 * A company's page, opened from a web page's link with the company's id ("companyId"), where the
 * link sat ("position") and the order it came in ("fromOrder"); the company's details belong to
 * the company screens.
 */
public class FocusCompanyDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.friends_company_detail), true,
				false, R.layout.activity_actionbar_none);
	}
}
