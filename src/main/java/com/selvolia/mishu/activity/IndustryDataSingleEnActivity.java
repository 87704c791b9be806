/*
 * Lets the user pick one industry from the English list and returns it to the caller under
 * "editList". onCreate reads the optional preset code and name from the intent, then requests the
 * list. The success listener stores the list with PropertyRepository.setEnglishIndustries and
 * calls populateList, which marks the preset row, scrolls near it and attaches the click listener.
 * One tap sets the result and closes the page; back and the up button close it with no result.
 */
package com.selvolia.mishu.activity;

import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.net.result.IndustryResult;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import android.widget.AdapterView;
import android.view.View;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.IndustryListAdapter;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndustryDataSingleEnActivity extends AbstractActivity {
	/**
	 * Both stay null if the extras are absent, which the check in initViews handles.
	 */
	private String industryCode;
	private String industryName;
	List<Property> properties;
	private ListView listView;
	/**
	 * Holds the preset only, so it has at most one entry.
	 */
	private List<Property> selectedProperties;
	/**
	 * An ArrayList for putParcelableArrayListExtra; only the tapped row is in it when the result
	 * is sent.
	 */
	ArrayList<Property> selectedItems;
	private IndustryListAdapter industryAdapter;
	private List<Object> allItems;
	/**
	 * Stays 0 unless populateList finds the preset code among the English industries.
	 */
	private int selectedPosition;

	LoadingDialog loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry_single);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// defaultInvisible must be known before populateList decides whether to list the "000"
		// row.
		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultInvisible = getIntent().getBooleanExtra(
					"isDefaultInvisible", false);
		}
		initViews();
		// Must follow initViews, which creates loadingView and the list view that the listeners
		// use.
		loadIndustries();
	}

	boolean defaultInvisible = false;

	private void loadIndustries() {
		loadingView.show();
		ApiClient.request("/a/n/const/en-industries.json",
				new HashMap<String, Object>(),
				new IndustryEnSingleLoadSuccessListener(this),
				new IndustryEnSingleLoadErrorListener(this));
	}

	private void initViews() {
		loadingView = new LoadingDialog(this);
		if ((this.getIntent() != null)
				&& (this.getIntent().getExtras() != null)
				&& (this.getIntent().getExtras().getString("industry") != null)) {
			industryCode = this.getIntent().getExtras()
					.getString("industry");
		}

		if ((this.getIntent() != null)
				&& (this.getIntent().getExtras() != null)
				&& (this.getIntent().getExtras().getString("industryname") != null)) {
			industryName = this.getIntent().getExtras()
					.getString("industryname");
		}
		selectedItems = new ArrayList<Property>();
		selectedProperties = new ArrayList<Property>();
		Property prop = new Property();
		prop.setCode(industryCode);
		prop.setName(industryName);
		prop.setSelected(true);
		// An empty or missing code means no preset, so nothing is marked or scrolled to.
		if ((industryCode != null)&&(!industryCode.equals(""))) {
			selectedProperties.add(prop);
		}
		listView = (ListView) findViewById(R.id.industry);
		allItems = new ArrayList<Object>();
	}

	final void populateList() {

		try {
			properties = PropertyRepository.getEnglishIndustries();
			if (properties != null && properties.size() > 0) {
				// With one preset entry the outer loop runs once, so every industry goes into
				// allItems once while the matching row is marked selected.
				if (selectedProperties.size() > 0) {
					for (int i = 0; i < selectedProperties.size(); i++) {
						for (int j = 0; j < properties.size(); j++) {
							Property prop = properties.get(j);
							if ((selectedProperties.get(i).getCode())
									.equals(prop.getCode())) {
								prop.setSelected(true);
								// This is an index into properties, recorded before the "000" row
								// may be skipped.
								selectedPosition = j;
							}

							// 隐藏默认项时跳过“全部”(000)
							if (defaultInvisible && ("000".equals(prop.getCode()))) {

							} else {
								allItems.add(prop);
							}
						}
					}
				} else {
					// With no preset, rows are copied unmarked, leaving "000" out when
					// defaultInvisible is set.
					for (int j = 0; j < properties.size(); j++) {
						Property prop = properties.get(j);

						if (defaultInvisible && ("000".equals(prop.getCode()))) {

						} else {
							allItems.add(prop);
						}
					}
				}

			}
			industryAdapter = new IndustryListAdapter(
					getApplicationContext(), allItems);
			listView.setAdapter(industryAdapter);
			// Shows the row before the match at the top, so the match is second: index 3 scrolls
			// to row 2. Index 0 stays at 0.
			if (selectedPosition > 0) {
				listView.setSelection(selectedPosition - 1);
			} else {
				listView.setSelection(selectedPosition);
			}
			listView.setOnItemClickListener(new IndustryEnSingleItemClickListener(this));
		} catch (final Exception e) {
		}
	}

	@Override
	public void onResume() {
		// Sets the action bar title on each resume, before super.onResume.
		ActionBarHelper.setupActionBar(
								getSupportActionBar(),
								"Select Industry", true, 0);

		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The up button closes the page without a result, so the caller gets RESULT_CANCELED.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also closes without a result; the key still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.afterFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The English industries are kept in PropertyRepository, then listed. */
	static class IndustryEnSingleLoadSuccessListener implements Response.Listener<IndustryResult> {
		private final IndustryDataSingleEnActivity activity;

		IndustryEnSingleLoadSuccessListener(IndustryDataSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(IndustryResult result) {
			// populateList runs even when the reply has no industries, and then shows whatever the
			// repository held before.
			activity.loadingView.dismissLoading();
			if (result.data != null && result.data.industrys != null) {
				PropertyRepository.setEnglishIndustries(result.data.industrys);
			}
			activity.populateList();
		}
	}

	static class IndustryEnSingleLoadErrorListener implements Response.ErrorListener {
		private final IndustryDataSingleEnActivity activity;

		IndustryEnSingleLoadErrorListener(IndustryDataSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Dismisses the dialog and shows an English toast; the list stays without an adapter.
			activity.loadingView.dismissLoading();
			ToastUtils.show(activity, "Failed to load, please try again later");
		}
	}

	/** The tapped industry is the choice: it goes back under "editList". */
	static class IndustryEnSingleItemClickListener implements AdapterView.OnItemClickListener {
		private final IndustryDataSingleEnActivity activity;

		IndustryEnSingleItemClickListener(IndustryDataSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cleared first so the result never carries more than the single tapped row.
			activity.selectedItems.clear();
			activity.selectedItems.add((Property) parent.getItemAtPosition(position));
			Intent data = new Intent();
			data.putParcelableArrayListExtra("editList", activity.selectedItems);
			// setResult must precede finish for the caller to receive the choice.
			activity.setResult(RESULT_OK, data);
			activity.finish();
			ActivityUtils.afterFinish(activity);
		}
	}
}
