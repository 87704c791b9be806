/*
 * An English region picker that allows up to three picks. It first seeds selectedProperties from
 * the stored ActionBarHelper codes and names, or from the "citycode" and "mRegionText" extras when
 * "isDefaultInvisible" is true. It then requests the two-level area list with lang 1. Once the
 * reply is stored through PropertyRepository.setEnAreas, fillLists shows regions on the left and
 * one region's sub-regions on the right. Right-list taps edit selectedProperties, which the
 * EditGridAdapter grid and the count label display, while markSelected keeps the selected flags on
 * the sub-region objects in line with that list. The save menu item returns the picks as a
 * parcelable list under "editList".
 */
package com.selvolia.mishu.activity;

import org.json.JSONObject;
import org.json.JSONException;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import android.widget.AdapterView;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.EditGridAdapter;
import com.selvolia.mishu.adapter.IndustrySelectListener;
import com.selvolia.mishu.adapter.LeftListAdapter;
import com.selvolia.mishu.adapter.PropertyComparator;
import com.selvolia.mishu.adapter.RightListAdapter;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.EditView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotCitiesEnActivity extends AbstractActivity implements
		View.OnClickListener, IndustrySelectListener {

	/**
	 * Current picks. The list is handed to EditGridAdapter in initViews and later edited in place
	 * by the right-list listener and the save handler.
	 */
	List<Property> selectedProperties;
	/**
	 * Both lists hold Property objects. childItems is cleared and refilled in place rather than
	 * replaced, and its adapter is then notified.
	 */
	List<Object> parentItems, childItems;

	private ListView leftList, rightList;
	private RelativeLayout topLayout;
	private ImageView arrow;
	EditView editGrid;
	private EditGridAdapter selectedAdapter;
	PropertyComparator comparator;
	/**
	 * Index into parentItems. It is set by markSelected and by left-list taps, and it keeps its
	 * previous value, 0 at start, when no pick matches any sub-region.
	 */
	private int selectedParentIndex;
	LoadingDialog loadingDialog;
	private String cityCode = "";
	private String regionText = "";
	/**
	 * maxCount is the cap checked by the right-list listener. initViews sets it to 3 in both
	 * modes.
	 */
	int maxCount, selectionLimit;
	TextView count;
	private TextView total, title;
	private String[] codes;
	private String[] names;
	/**
	 * Read from the "isDefaultInvisible" extra. When true, the "000" region is hidden, the seed
	 * comes from the extras, no pick is exclusive, and an empty save shows a toast instead of
	 * returning.
	 */
	private boolean defaultInvisible = false;

	/**
	 * Shows and hides the picks grid. expanded is a single static flag, so it is shared by every
	 * instance of this activity. collapse hides the view at once, while expand animates its height
	 * upward from 0.
	 */
	private static class ArrowAnimator {
		private static boolean expanded = true;

		public static void collapse(final View v) {
			expanded = false;
			v.setVisibility(View.GONE);
		}

		public static void expand(View v) {
			expanded = true;

			v.setVisibility(View.VISIBLE);
			// Both specs are UNSPECIFIED, so getMeasuredHeight gives the grid's natural height.
			// The animation below runs from 0 to that height, for example 0 to 120 px.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			heightAnimator(v, 0, v.getMeasuredHeight()).start();
		}

		public static ValueAnimator heightAnimator(View v, int start,
				int end) {
			ValueAnimator animator = ValueAnimator.ofInt(start,
					end);
			// On each frame the listener writes the animated int into the view's layout height.
			animator.addUpdateListener(new ViewHeightUpdateListener(v));
			return animator;
		}
	}

	/**
	 * An ArrayList because putParcelableArrayListExtra requires one.
	 */
	private ArrayList<Property> resultList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initViews because that method picks the seed source from this flag.
		defaultInvisible = getIntent().getBooleanExtra("isDefaultInvisible",
				false);
		try {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("flag")) {
				setContentView(R.layout.activity_common);
			} else {
				setContentView(R.layout.activity_common);
			}
			ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		} catch (Exception e) {

		}


		// initViews creates loadingDialog and the lists, so it must run before loadData shows the
		// dialog and before the reply fills the lists.
		initViews();
		loadData();
	}

	private void loadData() {
		loadingDialog.showLoading();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("lang", "1");
		// The reply arrives in CitiesEnSuccessListener, which stores it and calls fillLists. On
		// failure, CitiesEnErrorListener dismisses the dialog and shows a toast.
		ApiClient.request("/a/n/const/double-layer-areas.json", paramsMap,
				new CitiesEnSuccessListener(this),
				new CitiesEnErrorListener(this));
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		resultList = new ArrayList<Property>();

		parentItems = new ArrayList<Object>();
		childItems = new ArrayList<Object>();

		selectedProperties = new ArrayList<Property>();
		comparator = new PropertyComparator();

		// When an extra is absent the field stays "", so the split calls below always have a
		// string to work on.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getStringExtra("citycode") != null)
			cityCode = getIntent().getStringExtra("citycode");
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getStringExtra("mRegionText") != null)
			regionText = getIntent().getStringExtra("mRegionText");

		leftList = (ListView) findViewById(R.id.left_list);
		rightList = (ListView) findViewById(R.id.right_list);

		editGrid = (EditView) findViewById(R.id.edit_grid_gv);
		topLayout = (RelativeLayout) findViewById(R.id.edit_llayout_top);
		topLayout.setOnClickListener(this);
		arrow = (ImageView) findViewById(R.id.edit_arrow);
		count = (TextView) findViewById(R.id.edit_count);
		total = (TextView) findViewById(R.id.edit_total);
		title = (TextView) findViewById(R.id.edit_title);
		title.setText("Selected Region");

		// Both modes cap picks at 3 and differ only in where the seeded codes and names come from.
		if (!defaultInvisible) {
			codes = ActionBarHelper.getCityCodes().split(",");
			names = ActionBarHelper.getCityNames().split(",");
			maxCount = 3;
			total.setText("/3");
		} else {
			codes = cityCode.split(",");
			names = regionText.split(",");
			maxCount = 3;
			total.setText("/3");
		}
		// split never returns an empty array ("" gives [""]), so only a non-empty code source
		// (the "citycode" extra or the stored ActionBarHelper codes) lets entries be preloaded.
		// For example, "x,y" with "X,Y" yields two properties.
		if (codes.length > 0 && !(defaultInvisible ? cityCode
				: ActionBarHelper.getCityCodes()).equals("")) {
			for (int i = 0; i < codes.length; i++) {
				Property p = new Property();
				p.setCode(codes[i]);
				p.setName(names[i]);
				selectedProperties.add(p);
			}
		}
		// Shows the seeded count, 0 when nothing was preloaded, before any tap.
		count.setText(selectedProperties.size() + "");

		// Registers this activity with EditGridAdapter through a static setter.
		EditGridAdapter.setListener(this);
		// Sorted with PropertyComparator before the grid adapter is built, so the grid starts in
		// comparator order.
		Collections.sort(selectedProperties, comparator);
		selectedAdapter = new EditGridAdapter(this, selectedProperties, editGrid,
				count);
		editGrid.setAdapter(selectedAdapter);

	}

	/**
	 * Runs from the success listener once PropertyRepository holds the English areas. markSelected
	 * must run before the adapters are set, so that seeded picks are flagged and the right list
	 * opens on the first region that holds one.
	 */
	final void fillLists() {
		try {
			// Load region properties
			final List<Property> parentProperties = PropertyRepository
					.getRegionsEn();

			// Fill parent items list
			if (!defaultInvisible) {
				// Outside restricted mode the "000" region stays in the left list, so it can be
				// picked as the exclusive no-limit choice.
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
			leftList.setOnItemClickListener(new CitiesEnLeftClickListener(this));

			// Set region properties for the selected category
			Property selectedCategory = (Property) parentItems
					.get(selectedParentIndex);
			// Sub-regions are keyed by region code. childItems receives the same objects that
			// markSelected has just flagged.
			childItems
					.addAll((Collection) PropertyRepository
							.getSubRegionsEn().get(selectedCategory.getCode()));

			// Initialize right list view
			childAdapter = new RightListAdapter(getApplicationContext(),
					childItems);
			rightList.setAdapter(childAdapter);
			rightList.setOnItemClickListener(new CitiesEnRightClickListener(this));
		} catch (Exception e) {

		}

	}

	// Mark current selected properties; the first parent holding a selection becomes the selected parent
	public void markSelected(List<Property> selectedProperties) {
		if (selectedProperties.size() < 0) {
			selectedParentIndex = 0;
		}
		// Walks each region's sub-regions, clears every flag, then sets it again when any pick has
		// the same code. found keeps the first region with a match, so picks in regions 2 and 4
		// give selectedParentIndex 2, and found2 only marks the current region as counted.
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
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.edit_llayout_top:
				// Collapsing swaps the arrow to the up image and expanding swaps it to the down
				// image.
				if (ArrowAnimator.expanded) {
					arrow.setBackgroundResource(R.drawable.edit_arrow_up);
					ArrowAnimator.collapse(editGrid);
				} else {
					arrow.setBackgroundResource(R.drawable.edit_arrow_down);
					ArrowAnimator.expand(editGrid);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		// Reapplies the action bar title and options on every resume.
		ActionBarHelper.setupActionBar(getSupportActionBar(), "Select Region", true, 0);
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Item 1 is the save action added in onCreateOptionsMenu.
			case 1:
				// submit
				resultList.clear();
				// Outside restricted mode an empty selection becomes one flagged "000" pick, so
				// the caller always gets at least one entry.
				if (!defaultInvisible
						&& selectedProperties.size() < 1) {
					Property p = new Property();
					p.setCode("000");
					p.setName("不限");
					p.setSelected(true);
					selectedProperties.add(p);
				}
				resultList.addAll(selectedProperties);
				if (!defaultInvisible) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("editList", resultList);
					setResult(RESULT_OK, intent);
					finish();
					ActivityUtils.applyExitTransition(this);
				} else {
					// In restricted mode an empty save shows a toast, and the activity stays open
					// with no result set.
					if (resultList.size() > 0) {
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra(
								"editList", resultList);
						setResult(RESULT_OK, intent);
						finish();
						ActivityUtils.applyExitTransition(this);
					} else {
						ToastUtils.show(this, "请至少选择一个条件!");
					}
				}
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id 1 here must match case 1 in onOptionsItemSelected.
		menu.add(0, 1, 1, "save").setIcon(R.drawable.save_en)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Clears the flag only on sub-regions with the given code, at most one per region, and leaves
	 * selectedProperties unchanged. The null checks are needed because both adapters are null
	 * until fillLists has run.
	 */
	@Override
	public void deselectProperty(Property property) {
		for (Property pp : (List<Property>) (List) parentItems) {
			for (Property p : (List<Property>) (List) PropertyRepository
					.getSubRegionsEn().get(pp.getCode())) {
				if (p.getCode().equals(property.getCode())) {
					p.setSelected(false);
					break;
				}
			}
		}

		if (parentAdapter != null)
			parentAdapter.notifyDataSetChanged();
		if (childAdapter != null)
			childAdapter.notifyDataSetChanged();
	}

	RightListAdapter childAdapter;
	LeftListAdapter parentAdapter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with no result set and plays the exit transition. The key is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.applyExitTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	static class ViewHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final View view;

		ViewHeightUpdateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
			view.requestLayout();
		}
	}

	/** The reply's English regions and their sub-regions are kept in PropertyRepository, then listed. */
	static class CitiesEnSuccessListener implements Response.Listener<JSONObject> {
		private final HotCitiesEnActivity activity;

		CitiesEnSuccessListener(HotCitiesEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// The dialog is dismissed before parsing so that it also closes when parsing throws.
			activity.loadingDialog.dismissLoading();
			try {
				// If "provinces" or "cities" is missing, a JSONException is thrown, a toast is
				// shown, and the lists stay empty.
				PropertyRepository.setEnAreas(response.getJSONArray("provinces"), response.getJSONArray("cities"));
				activity.fillLists();
			} catch (JSONException e) {
				ToastUtils.show(activity, "Failed to load, please try again later");
			}
		}
	}

	static class CitiesEnErrorListener implements Response.ErrorListener {
		private final HotCitiesEnActivity activity;

		CitiesEnErrorListener(HotCitiesEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismissLoading();
			ToastUtils.show(activity, "Failed to load, please try again later");
		}
	}

	/** A tapped region lists its sub-regions on the right. */
	static class CitiesEnLeftClickListener implements AdapterView.OnItemClickListener {
		private final HotCitiesEnActivity activity;

		CitiesEnLeftClickListener(HotCitiesEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the tapped position so selectedParentIndex follows the region on screen.
			activity.selectedParentIndex = position;
			activity.parentAdapter.setSelectedPosition(position);
			Property region = (Property) activity.parentItems.get(position);
			activity.childItems.clear();
			activity.childItems.addAll(PropertyRepository.getSubRegionsEn().get(region.getCode()));
			activity.childAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A tapped sub-region is picked or unpicked; up to maxCount are held. Outside the restricted
	 * mode "000" (no limits) is exclusive: picking it or picking another beside it clears the rest.
	 */
	static class CitiesEnRightClickListener implements AdapterView.OnItemClickListener {
		private final HotCitiesEnActivity activity;

		CitiesEnRightClickListener(HotCitiesEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Property prop = (Property) activity.childItems.get(position);
			List<Property> selected = activity.selectedProperties;
			// The cap blocks only new picks. With 3 picked, a fourth unpicked tap just shows a
			// toast, while tapping a picked item still unpicks it.
			if (selected.size() >= activity.maxCount && !prop.isSelected()) {
				ToastUtils.show(activity, "Limit " + activity.maxCount + " selections");
				return;
			}
			prop.setSelected(!prop.isSelected());
			if (prop.isSelected()) {
				boolean noLimits = false;
				// noLimits becomes true when any current pick has the code "000".
				for (Property p : selected) {
					noLimits |= p.getCode().equals("000");
				}
				// With picks [A], tapping "000" clears the list, markSelected on the empty list
				// clears every flag, and prop is flagged again, giving ["000"]. With ["000"],
				// tapping B gives ["B"].
				if (!activity.defaultInvisible && (prop.getCode().equals("000") || noLimits)) {
					selected.clear();
					activity.markSelected(selected);
					prop.setSelected(true);
				}
				selected.add(prop);
			} else {
				// Removes by code, first match only, because seeded picks are separate Property
				// objects built in initViews rather than the tapped item.
				for (java.util.Iterator<Property> it = selected.iterator(); it.hasNext(); ) {
					if (it.next().getCode().equals(prop.getCode())) {
						it.remove();
						break;
					}
				}
			}
			// The grid, the right list and the count are all refreshed from the edited list.
			activity.selectedAdapter.refresh();
			activity.childAdapter.notifyDataSetChanged();
			activity.count.setText(String.valueOf(selected.size()));
		}
	}
}
