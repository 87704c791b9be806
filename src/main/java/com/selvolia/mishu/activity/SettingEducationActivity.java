/*
 * An education-level picker that loads the levels from the server into a list and returns the
 * tapped one to the caller. The request callback stores the list and gives that same list to the
 * adapter. The click handler therefore indexes it by list position directly. The action bar, with
 * a back button that finishes, is rebuilt on every resume.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.result.EduDataResult;
import com.selvolia.mishu.net.result.EduResultChild;
import com.calrero.swift.adapter.ItemAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.http.request.RequestListener;

import java.util.List;

/**
 * 学历
 * 
 */
public class SettingEducationActivity extends BaseActivity implements
		OnItemClickListener {

	private ListView educationList;
	List<EduResultChild> educationLevels;
	ItemAdapter<EduResultChild> educationAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selected_edu);
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set up in onResume, so the custom action bar and its back listener are rebuilt each time
		// the page returns to the front.
		ActionBarHelper.setup(this,
				getSupportActionBar(), "学历", true, false,
				R.layout.activity_actionbar_none);
		ImageButton back = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.ib_menu_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initViews() {
		educationList = (ListView) findViewById(R.id.select_edu);
		educationList.setOnItemClickListener(this);
		// Each row shows only the level's name.
		educationAdapter = new ItemAdapter<EduResultChild>(this,
				R.layout.item_suggest) {
			@Override
			protected void convert(ViewHolder holder,
					EduResultChild item, int position) {
				holder.setText(R.id.item_suggest, item.name);
			}
		};
		educationList.setAdapter(educationAdapter);
		// Error results and failed requests are ignored, leaving the list empty.
		new RequestBuilder<>(mContext).listener(new RequestListener() {
			@Override
			public void onSuccess(Object baseResponse) {
				if (baseResponse instanceof EduDataResult) {
					EduDataResult result = (EduDataResult) baseResponse;
					if (!result.isError()) {
						// the levels come in the data's list (the data itself is no list)
						educationLevels = result.data.edulevellist;
						educationAdapter.setData(educationLevels);
					}
				}
			}

			@Override
			public void onFail() {
			}
		}, EduDataResult.class)
				.url(ApiConfig.BASE_URL + "/a/n/const/edu-levels.json")
				.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// Rows and levels line up because the adapter holds this same list. A null entry still
		// finishes with RESULT_OK, but without an "education" extra.
		EduResultChild education = educationLevels.get(position);
		if (education != null) {
			data.putExtra("education", education);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
