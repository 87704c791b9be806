/*
 * Lets the user pick up to three English-language industries and returns them to the caller.
 * onCreate reads the preset choice into selectedProperties, which the EditGridAdapter grid shows.
 * The preset comes from ActionBarHelper, or from the "industry" and "industryname" extras when
 * isDefaultInvisible is set. onCreate then requests the industry list; the success listener stores
 * it in PropertyRepository and calls populateList, which marks the preset codes as selected. Taps
 * on the list rebuild selectedProperties from the rows, and the grid reports removals through
 * onPropertyDeselected. The save menu item sends selectedProperties back under "editList".
 */
package com.selvolia.mishu.activity;

import com.selvolia.mishu.net.result.IndustryResult;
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
import com.selvolia.mishu.adapter.IndustryListAdapter;
import com.selvolia.mishu.adapter.IndustrySelectListener;
import com.selvolia.mishu.adapter.PropertyComparator;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IndustryDataEnActivity extends
		AbstractActivity implements View.OnClickListener, IndustrySelectListener {
	/**
	 * These stay empty strings, not null, when the extras are missing, so the split in initViews
	 * always has a string to work on.
	 */
	private String industryCode = "";
	private String industryName = "";
	/**
	 * Taken from PropertyRepository in populateList, which only runs after the request answers, so
	 * this stays null until then.
	 */
	List<Property> properties;
	EditView selectedGrid;
	private EditGridAdapter selectedAdapter;
	/**
	 * The current choice. The same list object is given to selectedAdapter, and the click listener
	 * refills it in place rather than reassigning the field.
	 */
	List<Property> selectedProperties;
	private RelativeLayout editLayout;
	private ImageView arrowView;
	TextView countView;
	private TextView totalView;
	private TextView titleView;
	private ListView industryList;
	/**
	 * Filled only when saving; it is an ArrayList because putParcelableArrayListExtra takes that
	 * type.
	 */
	private ArrayList<Property> resultList;
	private String[] codes;
	private String[] names;
	/**
	 * Cap on selectedProperties that the item click listener enforces; initViews sets it to 3.
	 */
	int maxCount;

	PropertyComparator comparator;
	IndustryListAdapter industryAdapter;
	/**
	 * Rows handed to industryAdapter. The list is typed as Object, but only Property objects are
	 * ever added, which the cast in onPropertyDeselected relies on.
	 */
	private List<Object> allItems;
	RelativeLayout expandLayout;

	LoadingDialog loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// Read before initViews, because initViews picks the source of the preset choice by this
		// flag.
		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultInvisible = getIntent().getBooleanExtra(
					"isDefaultInvisible", false);
		}
		// initViews must run first: loadIndustries shows loadingView, which initViews creates, and
		// the listeners later read selectedProperties.
		initViews();
		loadIndustries();
	}

	/**
	 * When true, the preset comes from the intent and the "000" row is left out of the list.
	 * Saving with nothing chosen is then refused instead of falling back to "All".
	 */
	boolean defaultInvisible = false;

	private void loadIndustries() {
		loadingView.show();
		// The request is asynchronous: the reply arrives later on one of the two listeners, and
		// both dismiss the dialog shown above.
		ApiClient.request("/a/n/const/en-industries.json",
				new HashMap<String, Object>(),
				new IndustryEnLoadSuccessListener(this),
				new IndustryEnLoadErrorListener(this));
	}

	private void initViews() {
		loadingView = new LoadingDialog(this);
		comparator = new PropertyComparator();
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

		resultList = new ArrayList<Property>();

		expandLayout = (RelativeLayout) findViewById(R.id.rellayout);
		selectedGrid = (EditView) findViewById(R.id.edit_grid_gv);
		editLayout = (RelativeLayout) findViewById(R.id.edit_rlayout);
		editLayout.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.edit_arrow);
		countView = (TextView) findViewById(R.id.edit_count);
		totalView = (TextView) findViewById(R.id.edit_total);
		titleView = (TextView) findViewById(R.id.edit_title);
		titleView.setText("Selected Industry");

		selectedProperties = new ArrayList<Property>();
		if (!defaultInvisible) {
			codes = ActionBarHelper.getIndustryCodes().split(",");
			names = ActionBarHelper.getIndustryNames().split(",");
		} else {
			codes = industryCode.split(",");
			names = industryName.split(",");
		}
		// Splitting an empty string yields one empty element, so the first-element check is what
		// tells "nothing preset" apart; the count then shows 0.
		if ((codes.length > 0)&&(!codes[0].equals(""))) {
			for (int i = 0; i < codes.length; ++i) {
				Property prop = new Property();
				prop.setCode(codes[i]);
				// Codes and names are paired by position: codes "a,b" with names "x,y" give a/x
				// and b/y. names needs at least as many entries as codes, or names[i] throws
				// ArrayIndexOutOfBoundsException.
				prop.setName(names[i]);
				prop.setSelected(true);
				selectedProperties.add(prop);
			}
		}

		countView.setText(selectedProperties.size() + "");
		if (!defaultInvisible) {
			maxCount = 3;
			totalView.setText("/3");
		} else {
			maxCount = 3;
			totalView.setText("/3");
		}
		EditGridAdapter.prepare(this);
		// The click listener sorts with the same comparator, so the grid order is the same whether
		// the choice came from the preset or from taps.
		Collections.sort(selectedProperties, comparator);
		selectedAdapter = new EditGridAdapter(this,
                selectedProperties, selectedGrid, countView);
		selectedGrid.setAdapter(selectedAdapter);
		industryList = (ListView) findViewById(R.id.industry);
		allItems = new ArrayList<Object>();
	}

	final void populateList() {

		try {
			properties = PropertyRepository.getEnglishIndustries();
			// With no list stored, allItems stays empty and an empty adapter is still set below.
			if (properties != null && properties.size() > 0) {
				// Matches by code across selectedProperties times properties. It only sets flags
				// and never clears them.
				for (int i = 0; i < selectedProperties.size(); i++) {
					for (int j = 0; j < properties.size(); j++) {
						Property prop = properties.get(j);
						if ((selectedProperties.get(i).getCode())
								.equals(prop.getCode())) {
							prop.setSelected(true);
						}
					}
				}
				// each industry once: they were listed once per chosen industry, none with none chosen
				for (int j = 0; j < properties.size(); j++) {
					Property prop = properties.get(j);
					// 隐藏默认项时跳过“全部”(000)
					if (defaultInvisible && ("000".equals(prop.getCode()))) {

					} else {
						allItems.add(prop);
					}
				}
			}

			industryAdapter = new IndustryListAdapter(
					getApplicationContext(), allItems);
			industryList.setAdapter(industryAdapter);
			// The click listener is attached only here, so rows cannot be tapped before the data
			// has arrived.
			industryList
					.setOnItemClickListener(new IndustryEnItemClickListener(this));
		} catch (final Exception e) {
		}
	}

	@Override
	public void onResume() {
		ActionBarHelper.setupActionBar(
								getSupportActionBar(),
								"Select Industry", true, 0);
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 1 is the save item added in onCreateOptionsMenu.
		case 1:
			// Cleared first, so a repeated save does not send earlier entries twice.
			resultList.clear();
			// Outside defaultInvisible mode, an empty choice becomes the single "000"/"All" entry,
			// so the result is never empty there. With defaultInvisible, choosing nothing leads to
			// the toast below and the page stays open.
			if (!defaultInvisible && selectedProperties.size() < 1) {
				Property prop = new Property();
				prop.setCode("000");
				prop.setName("All");
				prop.setSelected(true);
				selectedProperties.add(prop);
			}
			resultList.addAll(selectedProperties);

			if (resultList.size() > 0) {
				Intent mIntent = new Intent();
				mIntent.putParcelableArrayListExtra("editList", resultList);
				// 设置结果，并进行传送
				setResult(RESULT_OK, mIntent);
				finish();
				ActivityUtils.afterFinish(IndustryDataEnActivity.this);
				break;
			} else {
				// The toast asks the user to choose at least one condition.
				ToastUtils.show(IndustryDataEnActivity.this, "请至少选择一个条件!");
			}
			break;

		// The up button finishes without setting a result, so the caller receives RESULT_CANCELED.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, id 1, order 1; onOptionsItemSelected switches on the id.
		menu.add(0, 1, 1, "save").setIcon(R.drawable.save_en)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	// 控制已选面板的展开与收起
	private static class EditPanelAnimator {

		/**
		 * This is static, so the open or closed state is shared by every instance of this activity
		 * and carries over to later visits while the process lives. onClick reads it to decide
		 * which way to toggle.
		 */
		private static boolean expanded = true;

		/**
		 * Hides the view at once, without animating.
		 */
		public static void collapse(View view) {
			expanded = false;
			view.setVisibility(View.GONE);
		}

		public static void expand(View view) {
			expanded = true;
			view.setVisibility(View.VISIBLE);
			// Measured with UNSPECIFIED specs so that getMeasuredHeight gives the full content
			// height, which becomes the animation's end value.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// The height runs from 0 to the measured height, for example 0 to 240 px, over
			// ValueAnimator's default duration.
			createHeightAnimator(view, 0, view.getMeasuredHeight()).start();
		}

		public static ValueAnimator createHeightAnimator(final View view, int start,
				int end) {
			ValueAnimator animator = ValueAnimator.ofInt(start, end);
			animator.addUpdateListener(new EditPanelAnimatorUpdateListener(view));
			return animator;
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.edit_rlayout:
			// The selected grid and expandLayout are toggled together, and the arrow icon flips to
			// match.
			if (EditPanelAnimator.expanded) {
				arrowView.setBackgroundResource(R.drawable.edit_arrow_up);
				expandLayout.setVisibility(View.GONE);
				EditPanelAnimator.collapse(selectedGrid);
			} else {
				arrowView.setBackgroundResource(R.drawable.edit_arrow_down);
				EditPanelAnimator.expanded = true;
				expandLayout.setVisibility(View.VISIBLE);
				EditPanelAnimator.expand(selectedGrid);
			}
			break;
		}

	}

	@Override
	public void onPropertyDeselected(Property paramProperty) {
		// Clears the flag on the first list row whose code matches, so the industry list shows
		// that row unticked.
		for (Property p : (List<Property>) (List) allItems) {
			if (paramProperty.getCode().equals(p.getCode())) {
				p.setSelected(false);
				break;
			}
		}
		// The null checks cover a deselection that arrives before populateList has created
		// industryAdapter.
		if (selectedGrid != null) {
			selectedGrid.invalidate();
		}
		if (selectedAdapter != null) {
			selectedAdapter.notifyDataSetChanged();
		}
		if (industryAdapter != null) {
			industryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.afterFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The English industries are kept in PropertyRepository, then listed. */
	static class IndustryEnLoadSuccessListener implements Response.Listener<IndustryResult> {
		private final IndustryDataEnActivity activity;

		IndustryEnLoadSuccessListener(IndustryDataEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(IndustryResult result) {
			// The dialog is dismissed first, and the list is stored only when the reply carries
			// one. populateList runs either way, so a reply without data lists whatever the
			// repository already held.
			activity.loadingView.dismissLoading();
			if (result.data != null && result.data.industrys != null) {
				PropertyRepository.setEnglishIndustries(result.data.industrys);
			}
			activity.populateList();
		}
	}

	static class IndustryEnLoadErrorListener implements Response.ErrorListener {
		private final IndustryDataEnActivity activity;

		IndustryEnLoadErrorListener(IndustryDataEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only dismisses the dialog and shows a toast; no retry is made and the list gets no
			// adapter.
			activity.loadingView.dismissLoading();
			ToastUtils.show(activity, "Failed to load, please try again later");
		}
	}

	/** A tapped industry is picked or unpicked; a new pick is refused once maxCount are held. */
	static class IndustryEnItemClickListener implements AdapterView.OnItemClickListener {
		private final IndustryDataEnActivity activity;

		IndustryEnItemClickListener(IndustryDataEnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row object itself is changed, so both the adapter and the rebuild below see the
			// new flag.
			Property property = (Property) parent.getItemAtPosition(position);
			if (property.isOn()) {
				property.setSelected(false);
			} else {
				// The limit applies only when turning a row on. With maxCount 3 and three held, a
				// fourth tap is refused, but unticking one of the three always works.
				if (activity.selectedProperties.size() >= activity.maxCount) {
					ToastUtils.show(activity, "Limit " + activity.maxCount + " selections");
					return;
				}
				property.setSelected(true);
			}
			activity.industryAdapter.notifyDataSetChanged();
			// Rebuilt from every row whose isOn() is true, rather than edited one item at a time,
			// so the choice always matches the list.
			activity.selectedProperties.clear();
			for (int i = 0; i < parent.getCount(); i++) {
				Property item = (Property) parent.getItemAtPosition(i);
				if (item.isOn()) {
					activity.selectedProperties.add(item);
				}
			}
			Collections.sort(activity.selectedProperties, activity.comparator);
			activity.selectedAdapter.notifyDataSetChanged();
			// The count label is set by hand because it is a plain TextView separate from the
			// adapters.
			activity.countView.setText(activity.selectedProperties.size() + "");
		}
	}

	static class EditPanelAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final View view;

		EditPanelAnimatorUpdateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// On each frame the animated value becomes the height in pixels, and requestLayout
			// makes the new height take effect.
			view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
			view.requestLayout();
		}
	}
}
