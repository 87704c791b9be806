package com.selvolia.mishu.activity;

import android.os.Bundle;

/** A favourite job's page: the job page of its "id", a company's job (kind 2). */
public class CollectPositionDetailActivity extends JobDetailFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("job_id", getIntent().getIntExtra("id", 0)).putExtra("job_kind", "2");
		super.onCreate(savedInstanceState);
	}
}
