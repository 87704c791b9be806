/*
 * Shows a single-choice list for one education field of the resume held statically in
 * MyResumeActivity: either the degree or the full-time flag, depending on the "education" extra.
 * The resume language flag picks the action bar title, which field is written and which label
 * counts as yes. A tap writes the choice straight into MyResumeActivity.resumeData.edm and
 * finishes without a result Intent, so the caller reads the change from that shared object.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.EducationAdapter;
import com.selvolia.mishu.util.ViewUtils;

import java.util.ArrayList;

public class EducationSecondActivity extends SherlockActivity {

	private ListView listView;
	private EducationAdapter adapter;
	ArrayList<String> items;
	private boolean isEducation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getExtras() != null) {
			isEducation = getIntent().getExtras().getBoolean("education");
		}

		// The action bar is set up before setContentView. isEducation defaults to false when there
		// are no extras, which selects the full-time title.
		if (!MyResumeActivity.isChineseResume) {
			if (isEducation) {
				ActionBarHelper.setupActionBar(this, getSupportActionBar(), "Degree",
						true, false, R.layout.activity_actionbar_none);
			} else {
				ActionBarHelper.setupActionBar(this, getSupportActionBar(),
						"Full-time School", true, false,
						R.layout.activity_actionbar_none);
			}
		} else {
			if (isEducation) {
				ActionBarHelper.setupActionBar(this, getSupportActionBar(), "选择学历", true,
						false, R.layout.activity_actionbar_none);
			} else {
				ActionBarHelper.setupActionBar(this, getSupportActionBar(), "统招", true,
						false, R.layout.activity_actionbar_none);
			}
		}

		setContentView(R.layout.additionaldatasecond);
		ViewUtils.initRootView(findViewById(R.id.root_view), this);

		initList();

	}

	private String hint = "";

	/**
	 * items stays null when the "list" extra is missing, and hint stays "" without "text"; both
	 * are passed to the adapter as they are.
	 */
	private void initList() {

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getStringArrayList("list") != null) {
			items = getIntent().getExtras().getStringArrayList("list");
		}

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("text") != null) {
			hint = getIntent().getExtras().getString("text");
		}

		listView = (ListView) findViewById(R.id.listview);
		adapter = new EducationAdapter(this, items, hint);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// For the degree, an empty item clears it to null; English resumes write
				// degreeLabel and Chinese ones write degree. For the full-time flag, only an exact
				// "Yes" (English) or "是" (Chinese) gives true, and any other item gives false.
				// resumeData must be non-null here.
				adapter.select = position;

				if (!MyResumeActivity.isChineseResume) {
					if (isEducation) {
						MyResumeActivity.resumeData.edm.degreeLabel = "".equals((String) adapterView
								.getAdapter().getItem(position)) ? null
								: (String) adapterView.getAdapter().getItem(
										position);
					} else {
						MyResumeActivity.resumeData.edm.fulltimeEducation = "Yes"
								.equals((String) adapterView.getAdapter()
										.getItem(position)) ? true : false;
					}
				} else {
					if (isEducation) {
						MyResumeActivity.resumeData.edm.degree = "".equals((String) adapterView
								.getAdapter().getItem(position)) ? null
								: (String) adapterView.getAdapter().getItem(
										position);
					} else {
						MyResumeActivity.resumeData.edm.fulltimeEducation = "是"
								.equals((String) adapterView.getAdapter()
										.getItem(position)) ? true : false;
					}
				}

				EducationSecondActivity.this.finish();
			}
		});
	}

}
