/*
 * An English single-pick region chooser. It requests the two-level area list with lang 1, stores
 * regions and sub-regions through PropertyRepository.setEnAreas, lists regions on the left and the
 * tapped region's sub-regions on the right. The first sub-region tapped goes back as a one-element
 * list under "editList". Seeded codes are never returned: they only let markSelected choose the
 * region shown first and flag matching sub-regions.
 */
package com.selvolia.mishu.activity;

import org.json.JSONObject;
import org.json.JSONException;
import com.selvolia.mishu.util.ToastUtils;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import android.widget.AdapterView;
import android.view.View;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.LeftListAdapter;
import com.selvolia.mishu.adapter.RightListAdapter;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotCitiesSingleEnActivity extends AbstractActivity {

	/**
	 * Seeded picks, used only by markSelected to flag sub-regions and choose the starting region.
	 */
	private List<Property> selectedProperties;
	List<Object> parentItems, childItems;

	private ListView leftList, rightList;

	LoadingDialog loadingDialog;
	private int selectedParentIndex;
	private String cityCode = "";
	private String regionText = "";
	private String[] codes;
	private String[] names;
	/**
	 * Read from "isDefaultInvisible". When true, the "000" region is hidden and the seed comes
	 * from the "citycode" and "mRegionText" extras.
	 */
	private boolean defaultInvisible = false;

	ArrayList<Property> resultList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initViews, which picks the seed source from this flag.
		defaultInvisible = getIntent().getBooleanExtra("isDefaultInvisible",
				false);
		try {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("flag")) {
				setContentView(R.layout.city_single);
			} else {
				setContentView(R.layout.city_single);
			}
		} catch (Exception e) {

		}
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);

		// initViews must run before loadData, which shows the loadingDialog that initViews
		// creates.
		initViews();
		loadData();
	}

	private void loadData() {
		loadingDialog.showLoading();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// lang "1" requests the English names. The reply is stored with setEnAreas and read back
		// with getRegionsEn and getSubRegionsEn.
		paramsMap.put("lang", "1");
		ApiClient.request("/a/n/const/double-layer-areas.json", paramsMap,
				new CitiesSingleEnSuccessListener(this),
				new CitiesSingleEnErrorListener(this));
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);

		resultList = new ArrayList<Property>();

		parentItems = new ArrayList<Object>();
		childItems = new ArrayList<Object>();

		selectedProperties = new ArrayList<Property>();

		// An absent extra leaves the field as "", so the splits below always have a string.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getStringExtra("citycode") != null)
			cityCode = getIntent().getStringExtra("citycode");
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getStringExtra("mRegionText") != null)
			regionText = getIntent().getStringExtra("mRegionText");

		leftList = (ListView) findViewById(R.id.left_list);
		rightList = (ListView) findViewById(R.id.right_list);

		if (!defaultInvisible) {
			codes = ActionBarHelper.getCityCodes().split(",");
			names = ActionBarHelper.getCityNames().split(",");
		} else {
			codes = cityCode.split(",");
			names = regionText.split(",");
		}

		// Seeding depends on the "citycode" extra being non-empty, even when the codes come from
		// ActionBarHelper. For example, a citycode of "x,y" with mRegionText "X,Y" yields two
		// seeded picks.
		if (codes.length > 0 && !cityCode.equals("")) {
			for (int i = 0; i < codes.length; i++) {
				Property p = new Property();
				p.setCode(codes[i]);
				p.setName(names[i]);
				selectedProperties.add(p);
			}
		}

	}

	/**
	 * Called from the success listener after setEnAreas. markSelected must run before the adapters
	 * are set, so that the left highlight and the right list open on the first region holding a
	 * seeded pick, or index 0.
	 */
	final void fillLists() {
		try {
			final List<Property> parentProperties = PropertyRepository
					.getRegionsEn();

			// Fill parent items list
			if (!defaultInvisible) {
				// Outside restricted mode the "000" region stays in the left list.
				parentItems.addAll(parentProperties);
			} else {
				for (Property p : parentProperties) {
					if (!p.getCode().equals("000")) {
						parentItems.add(p);
					}
				}
			}

			markSelected(selectedProperties);

			// Set and prepare list views
			parentAdapter = new LeftListAdapter(getApplicationContext(),
					parentItems);
			leftList.setAdapter(parentAdapter);
			// Pre-select apropriate parent category. Default is first category
			leftList.setSelection(selectedParentIndex);
			parentAdapter.setSelectedPosition(selectedParentIndex);
			leftList.setOnItemClickListener(new CitiesSingleEnLeftClickListener(this));

			// Set region properties for the selected category
			Property selectedCategory = (Property) parentItems
					.get(selectedParentIndex);
			// Sub-regions are keyed by region code, so the right list starts with the chosen
			// region's entries.
			childItems
					.addAll((Collection) PropertyRepository
							.getSubRegionsEn().get(selectedCategory.getCode()));

			// Initialize right list view
			childAdapter = new RightListAdapter(getApplicationContext(),
					childItems);
			rightList.setAdapter(childAdapter);
			rightList.setOnItemClickListener(new CitiesSingleEnRightClickListener(this));
		} catch (Exception e) {

		}

	}

	// Mark current selected properties; the first parent holding a selection becomes the selected parent
	public void markSelected(List<Property> selectedProperties) {
		if (selectedProperties.size() < 0) {
			selectedParentIndex = 0;
		}
		// Clears each sub-region's flag and sets it again when a pick has the same code. The first
		// region with a match sets selectedParentIndex, so matches in regions 1 and 3 give 1.
		int parentIndex = 0;
		boolean found = false;
		for (Property pp : (List<Property>) (List) parentItems) {
			boolean found2 = false;
			for (Property p : (List<Property>) (List) PropertyRepository
					.getSubRegionsEn().get(pp.getCode())) {
				p.setSelected(false);
				for (Property sp : selectedProperties) {
					if (sp.getCode().equals(p.getCode())) {
						p.setSelected(true);
						if (!found2 && selectedProperties.size() > 0) {
							if (!found) {
								found = true;
								found2 = true;
								selectedParentIndex = parentIndex;
							} else {
								found2 = true;
							}
						}
						break;
					}
				}
			}
			parentIndex++;
		}
	}

	@Override
	public void onResume() {
		// Sets the custom action bar with title "Select Region" on each resume.
		ActionBarHelper.setupCustomActionBar(this, getSupportActionBar(),
				"Select Region", true, false,
				R.layout.activity_actionbar_none);
		super.onResume();
	}

	RightListAdapter childAdapter;
	LeftListAdapter parentAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with no result set and plays the exit transition before the superclass
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.applyExitTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The reply's English regions and their sub-regions are kept in PropertyRepository, then listed. */
	static class CitiesSingleEnSuccessListener implements Response.Listener<JSONObject> {
		private final HotCitiesSingleEnActivity activity;

		CitiesSingleEnSuccessListener(HotCitiesSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Dismissed first so the dialog also closes when a JSONException leads to the toast
			// below.
			activity.loadingDialog.dismissLoading();
			try {
				// The "provinces" and "cities" arrays must both be present, or the lists stay
				// empty and a toast is shown.
				PropertyRepository.setEnAreas(response.getJSONArray("provinces"), response.getJSONArray("cities"));
				activity.fillLists();
			} catch (JSONException e) {
				ToastUtils.show(activity, "Failed to load, please try again later");
			}
		}
	}

	static class CitiesSingleEnErrorListener implements Response.ErrorListener {
		private final HotCitiesSingleEnActivity activity;

		CitiesSingleEnErrorListener(HotCitiesSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismissLoading();
			ToastUtils.show(activity, "Failed to load, please try again later");
		}
	}

	/** A tapped region lists its sub-regions on the right. */
	static class CitiesSingleEnLeftClickListener implements AdapterView.OnItemClickListener {
		private final HotCitiesSingleEnActivity activity;

		CitiesSingleEnLeftClickListener(HotCitiesSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the highlight and the right list change here. selectedParentIndex keeps its
			// value.
			activity.parentAdapter.setSelectedPosition(position);
			Property region = (Property) activity.parentItems.get(position);
			activity.childItems.clear();
			// childItems is refilled in place, and its adapter is then notified.
			activity.childItems.addAll(PropertyRepository.getSubRegionsEn().get(region.getCode()));
			activity.childAdapter.notifyDataSetChanged();
		}
	}

	/** A tapped sub-region is the choice: it goes back under "editList". */
	static class CitiesSingleEnRightClickListener implements AdapterView.OnItemClickListener {
		private final HotCitiesSingleEnActivity activity;

		CitiesSingleEnRightClickListener(HotCitiesSingleEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cleared first so the result always holds exactly the tapped sub-region.
			activity.resultList.clear();
			activity.resultList.add((Property) activity.childItems.get(position));
			Intent data = new Intent();
			data.putParcelableArrayListExtra("editList", activity.resultList);
			activity.setResult(RESULT_OK, data);
			// Finishing right after setResult means a single tap both picks and closes.
			activity.finish();
			ActivityUtils.applyExitTransition(activity);
		}
	}
}
