/*
 * A Chinese single-pick city chooser. It requests the two-level area list with lang 0, stores
 * provinces and cities through PropertyRepository.setAreas, lists provinces on the left and the
 * tapped province's cities on the right. The first city tapped goes back as a one-element list
 * under "editList". Seeded codes are never returned: they only let markSelected choose the
 * province shown first and flag matching cities.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.LeftListAdapter;
import com.selvolia.mishu.adapter.RightListAdapter;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotCitiesSingleActivity extends AbstractActivity {

	/**
	 * Seeded picks, used only by markSelected to flag cities and choose the starting province.
	 */
	private List<Property> selectedProperties;
	List<Object> parentItems, childItems;

	private ListView leftList, rightList;

	LoadingDialog loadingDialog;
	private String dataUrl;
	private int selectedParentIndex;
	private String cityCode = "";
	private String regionText = "";
	private String[] codes;
	private String[] names;
	/**
	 * When true, the "000" entry is left out of the province list and the seed comes from the
	 * extras instead of ActionBarHelper.
	 */
	private boolean defaultInvisible = false;
	private boolean isBeta = false;

	ArrayList<Property> resultList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_single);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);

		// Both flags are read before initViews, which depends on defaultInvisible.
		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultInvisible = getIntent().getBooleanExtra("isDefaultInvisible",
					false);
			isBeta = getIntent().getBooleanExtra("isBeta", false);
		}


		initViews();
		loadData();
	}

	private void loadData() {
		loadingDialog.showLoading();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// lang "0" requests the Chinese names. The English pickers send "1".
		paramsMap.put("lang", "0");
		if (!isBeta) {
			dataUrl = "/a/n/const/double-layer-areas.json";
		} else {
			dataUrl = "/a/n/const/double-layer-areas.json";
		}
		// The reply goes to CitiesSingleSuccessListener. On failure, CitiesSingleErrorListener
		// dismisses the dialog and shows a toast.
		ApiClient.request(dataUrl, paramsMap,
				new CitiesSingleSuccessListener(this),
				new CitiesSingleErrorListener(this));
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
		// ActionBarHelper. Without that extra, nothing is flagged and the first province is shown.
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
	 * Called from the success listener after PropertyRepository.setAreas. markSelected runs before
	 * the adapters are built, so the starting province is the first one holding a seeded pick, or
	 * index 0.
	 */
	final void fillLists() {
		try {
			final List<Property> parentProperties = PropertyRepository
					.getRegions();

			// Fill parent items list
			if (!defaultInvisible) {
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
			leftList.setOnItemClickListener(new CitiesSingleLeftClickListener(this));

			// Set region properties for the selected category
			Property selectedCategory = (Property) parentItems
					.get(selectedParentIndex);
			// Cities are keyed by province code. The right list starts with the chosen province's
			// cities.
			childItems
					.addAll((Collection) PropertyRepository
							.getSubRegions().get(selectedCategory.getCode()));

			// Initialize right list view
			childAdapter = new RightListAdapter(getApplicationContext(),
					childItems);
			rightList.setAdapter(childAdapter);
			rightList.setOnItemClickListener(new CitiesSingleRightClickListener(this));
		} catch (Exception e) {

		}

	}

	// Mark current selected properties; the first parent holding a selection becomes the selected parent
	public void markSelected(List<Property> selectedProperties) {
		if (selectedProperties.size() < 0) {
			selectedParentIndex = 0;
		}
		// Clears every city flag, then sets it again on each city whose code matches a pick. found
		// stops selectedParentIndex from moving past the first province that has a match.
		int parentIndex = 0;
		boolean found = false;
		for (Property pp : (List<Property>) (List) parentItems) {
			boolean found2 = false;
			for (Property p : (List<Property>) (List) PropertyRepository
					.getSubRegions().get(pp.getCode())) {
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
		// Sets the custom action bar with title "选择地区" on each resume.
		ActionBarHelper.setupCustomActionBar(this, getSupportActionBar(),
				"选择地区", true, false,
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

	/** The reply's provinces and their cities are kept in PropertyRepository, then listed. */
	static class CitiesSingleSuccessListener implements Response.Listener<JSONObject> {
		private final HotCitiesSingleActivity activity;

		CitiesSingleSuccessListener(HotCitiesSingleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Dismissed first so the dialog also closes when the reply lacks "provinces" or
			// "cities" and a toast is shown.
			activity.loadingDialog.dismissLoading();
			try {
				PropertyRepository.setAreas(response.getJSONArray("provinces"), response.getJSONArray("cities"));
				activity.fillLists();
			} catch (JSONException e) {
				ToastUtils.show(activity, "数据加载失败，请退出后重试");
			}
		}
	}

	static class CitiesSingleErrorListener implements Response.ErrorListener {
		private final HotCitiesSingleActivity activity;

		CitiesSingleErrorListener(HotCitiesSingleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismissLoading();
			ToastUtils.show(activity, "数据加载失败，请退出后重试");
		}
	}

	/** A tapped province lists its cities on the right. */
	static class CitiesSingleLeftClickListener implements AdapterView.OnItemClickListener {
		private final HotCitiesSingleActivity activity;

		CitiesSingleLeftClickListener(HotCitiesSingleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the highlight and the right list change here. selectedParentIndex keeps its
			// value.
			activity.parentAdapter.setSelectedPosition(position);
			Property province = (Property) activity.parentItems.get(position);
			activity.childItems.clear();
			activity.childItems.addAll(PropertyRepository.getSubRegions().get(province.getCode()));
			activity.childAdapter.notifyDataSetChanged();
		}
	}

	/** A tapped city is the choice: it goes back under "editList". */
	static class CitiesSingleRightClickListener implements AdapterView.OnItemClickListener {
		private final HotCitiesSingleActivity activity;

		CitiesSingleRightClickListener(HotCitiesSingleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cleared first so the result always holds exactly the tapped city.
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
