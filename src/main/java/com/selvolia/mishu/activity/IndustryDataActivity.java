/*
 * Runs the single-screen industry picker, which returns up to three chosen industries to the
 * caller as an "editList" of Property entries. The starting choice is read from comma-separated
 * codes and names in the intent, or from the values ActionBarHelper stores when the intent has
 * none and isDefaultInvisible is false. fetchIndustries loads the full list into
 * PropertyRepository and then loadItems builds the rows. Tapping a row toggles it and rebuilds the
 * selected grid and its counter. Save and back both return the choice with RESULT_OK, returning a
 * "000" all-industries entry when nothing is chosen unless isDefaultInvisible is set, in which
 * case that entry is also left out of the rows.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.EditGridAdapter;
import com.selvolia.mishu.adapter.IndustryListAdapter;
import com.selvolia.mishu.adapter.IndustrySelectListener;
import com.selvolia.mishu.adapter.PropertyComparator;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.IndustryResult;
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

public class IndustryDataActivity extends AbstractActivity implements View.OnClickListener, IndustrySelectListener {
	EditView editView;
	private EditGridAdapter gridAdapter;
	private RelativeLayout editLayout;
	private ImageView arrowView;
	private ListView listView;
	TextView countView;
	private TextView totalView, titleView;
	/**
	 * selectedList drives the grid and counter and is rebuilt from allItems after each row tap;
	 * allList is the repository's list, whose entries loadItems marks as selected.
	 */
	List<Property> selectedList, allList;
	LoadingDialog loadingDialog;
	IndustryListAdapter itemAdapter;
	// 列表最多选几项
	int maxCount;
	RelativeLayout editContainer;
	private String selectedCodes;
	private String selectedNames;
	private String[] codeArray;
	private String[] nameArray;

	PropertyComparator sortComparator;
	/**
	 * Rows shown in the list: allList in order, without the "000" entry when defaultInvisible is
	 * set.
	 */
	private List<Object> allItems;
	private ArrayList<Property> selectedProperties;
	boolean defaultInvisible = false;// 默认是否可见

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_industry);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultInvisible = getIntent().getBooleanExtra("isDefaultInvisible", false);
		}
		// initViews must run first, since fetchIndustries uses the loading dialog it creates and
		// loadItems needs selectedList and listView.
		initViews();
		fetchIndustries();
	}

	/**
	 * 加载所有行业列表
	 */
	private void fetchIndustries() {
		// On failure only a toast is shown and loadItems is never called, so the list stays empty
		// while the grid still shows the starting choice.
		loadingDialog.showLoading();
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request("/a/n/const/industries.json", params, new Response.Listener<IndustryResult>() {
			@Override
			public void onResponse(IndustryResult response) {
				loadingDialog.dismissLoading();
				// The industries of the reply are kept in PropertyRepository, which the list is
				// read from.
				if (response.data != null && response.data.industrys != null) {
					PropertyRepository.setIndustries(response.data.industrys);
				}
				loadItems();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismissLoading();

				ToastUtils.showText("网络错误");
			}
		});
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		sortComparator = new PropertyComparator();
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("industry") != null)
			selectedCodes = getIntent().getExtras().getString("industry");
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getString("industryname") != null)
			selectedNames = getIntent().getExtras().getString("industryname");
		selectedProperties = new ArrayList<Property>();
		editView = (EditView) findViewById(R.id.edit_grid_gv);
		editLayout = (RelativeLayout) findViewById(R.id.edit_rlayout);
		editLayout.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.edit_arrow);
		countView = (TextView) findViewById(R.id.edit_count);
		totalView = (TextView) findViewById(R.id.edit_total);
		titleView = (TextView) findViewById(R.id.edit_title);
		titleView.setText("已选行业");
		editContainer = (RelativeLayout) findViewById(R.id.rellayout);
		selectedList = new ArrayList<Property>();
		if (!defaultInvisible) {
			if (TextUtils.isEmpty(selectedCodes)) {
				if (!TextUtils.isEmpty(ActionBarHelper.getIndustryCodes())) {
					codeArray = ActionBarHelper.getIndustryCodes().split(",");
				}
			} else {
				codeArray = selectedCodes.split(",");
			}
			if (TextUtils.isEmpty(selectedNames)) {
				if (!TextUtils.isEmpty(ActionBarHelper.getIndustryNames())) {
					nameArray = ActionBarHelper.getIndustryNames().split(",");
				}
			} else {
				nameArray = selectedNames.split(",");
			}
		} else {
			// When the all-industries entry is hidden, the stored values are not used, so an
			// intent without codes starts with nothing chosen.
			codeArray = selectedCodes != null ? selectedCodes.split(",") : null;
			nameArray = selectedNames != null ? selectedNames.split(",") : null;
		}

		// Entries are built from the codes found above, from the intent or the stored ones, and
		// each name is taken from the same index as its code.
		if (codeArray != null && codeArray.length > 0 && !codeArray[0].equals("")) {
			for (int i = 0; i < codeArray.length; i++) {
				Property property = new Property();
				property.setCode(codeArray[i]);
				// A name is paired with its code by index, and a missing name array gives blank
				// names; e.g. codes "01,02" and names "A,B" give 01→A and 02→B.
				property.setName((nameArray != null && nameArray[i] != null) ? nameArray[i] : "");
				property.setSelected(true);
				selectedList.add(property);
			}
		}
		// Counter and grid show the starting choice before the list arrives; both limit branches
		// set maxCount to 3.
		countView.setText(selectedList.size() + "");
		if (!defaultInvisible) {
			maxCount = 3;
			totalView.setText("/3");
		} else {
			// 此时，“全部"选项不可见，只能选3条
			maxCount = 3;
			totalView.setText("/3");
		}
		// Registers this activity so that a removal from the grid reaches onPropertyRemoved below.
		EditGridAdapter.setListener(this);
		Collections.sort(selectedList, sortComparator);
		gridAdapter = new EditGridAdapter(this, selectedList, editView, countView);
		editView.setAdapter(gridAdapter);

		listView = (ListView) findViewById(R.id.industry);
		allItems = new ArrayList<Object>();
	}

	/**
	 * Marks each repository entry whose code matches a starting choice, then fills the rows; the
	 * starting grid entries are separate objects until the first row tap swaps them for row
	 * entries.
	 */
	final void loadItems() {

		try {
			allList = PropertyRepository.getIndustries();
			if (allList != null && allList.size() > 0) {
				for (int j = 0; j < selectedList.size(); j++) {
					for (int i = 0; i < allList.size(); i++) {
						Property property = allList.get(i);
						if (selectedList.get(j).getCode().equals(property.getCode())) {
							property.setSelected(true);
						}
					}
				}
				for (int i = 0; i < allList.size(); i++) {
					Property property = allList.get(i);
					if (defaultInvisible && "000".equals(property.getCode()))
						continue;
					allItems.add(property);
				}
			}
			itemAdapter = new IndustryListAdapter(this, allItems);
			listView.setAdapter(itemAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Unselecting is always allowed; selecting is refused while selectedList
					// already holds maxCount entries, so with 3 chosen a fourth tap only shows the
					// toast.
					Property property = (Property) allItems.get(position);
					if (property.isOn()) {
						property.setSelected(false);
					} else {
						if (selectedList.size() >= maxCount) {
							ToastUtils.showText("只能选" + maxCount + "条!");
							return;
						}
						property.setSelected(true);
					}
					itemAdapter.notifyDataSetChanged();
					// 更新已编辑列表
					selectedList.clear();
					for (Object item : allItems) {
						Property itemProperty = (Property) item;
						if (itemProperty.isOn()) {
							selectedList.add(itemProperty);
						}
					}
					Collections.sort(selectedList, sortComparator);
					gridAdapter.notifyDataSetChanged();
					countView.setText(selectedList.size() + "");
				}
			});
		} catch (Exception ex) {

		}
	}

	@Override
	public void onResume() {
		// The action bar is set up again on each resume, which rebinds save and back to onClick.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "选择行业", true, false,
				R.layout.activity_actionbar_text);
		TextView rightTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		rightTitle.setText("保存");
		rightTitle.setOnClickListener(this);
		ImageView backView = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
		backView.setOnClickListener(this);
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.ib_menu_back:
			finishWithResult();
			break;
		case R.id.tv_menu:
			//保存
			selectedProperties.clear();
			// The all-industries entry is added only when it is allowed; with defaultInvisible and
			// nothing chosen, the toast below shows and the screen stays open.
			if (!defaultInvisible && selectedList.size() < 1) {
				Property allProperty = new Property();
				allProperty.setCode("000");
				allProperty.setName("全部行业");
				allProperty.setSelected(true);
				selectedList.add(allProperty);
			}
			selectedProperties.addAll(selectedList);
			if (selectedProperties.size() > 0) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("editList", selectedProperties);
				this.setResult(Activity.RESULT_OK, intent);
				finish();
				ActivityUtils.finishTransition(IndustryDataActivity.this);
			} else {
				ToastUtils.showMessage(this, "请至少选择一个条件!");
			}
			break;
		case R.id.edit_rlayout:
			// ExpandAnimHelper.expanded is static and starts true, so the open or closed state is
			// shared by every instance of this screen and outlives a single one.
			if (ExpandAnimHelper.expanded) {
				arrowView.setBackgroundResource(R.drawable.edit_arrow_up);
				editContainer.setVisibility(View.GONE);
				ExpandAnimHelper.collapse(editView);
			} else {
				arrowView.setBackgroundResource(R.drawable.edit_arrow_down);
				ExpandAnimHelper.expanded = true;
				editContainer.setVisibility(View.VISIBLE);
				ExpandAnimHelper.expand(editView);
			}
			break;
		}
	}

	@Override
	public void onPropertyRemoved(Property property) {
		// Clears the flag on the first row with the removed code, then redraws grid and list;
		// selectedList itself is not changed here.
		for (Object item : allItems) {
			Property itemProperty = (Property) item;
			if (property.getCode().equals(itemProperty.getCode())) {
				itemProperty.setSelected(false);
				break;
			}
		}
		if (editView != null) {
			editView.invalidate();
		}
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		if (itemAdapter != null) {
			itemAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs finishWithResult and is then still passed to the superclass, whose
		// return value is used.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finishWithResult();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Like save, but always closes; RESULT_OK is set only when there is something to return, so
	 * with defaultInvisible and nothing chosen the caller gets no result intent.
	 */
	private void finishWithResult() {
		selectedProperties.clear();
		if (!defaultInvisible && selectedList.size() < 1) {
			Property allProperty = new Property();
			allProperty.setCode("000");
			allProperty.setName("全部行业");
			allProperty.setSelected(true);
			selectedList.add(allProperty);
		}
		selectedProperties.addAll(selectedList);
		if (selectedProperties.size() > 0) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("editList", selectedProperties);
			this.setResult(Activity.RESULT_OK, intent);
		}
		finish();
		ActivityUtils.finishTransition(IndustryDataActivity.this);
	}

	/**
	 * Shows or hides the grid of selected items, animating its height when shown.
	 */
	private static class ExpandAnimHelper {

		private static boolean expanded = true;

		public static void collapse(final View v) {
			expanded = false;
			v.setVisibility(View.GONE);
		}

		/**
		 * Measuring with unspecified specs gives the view's natural height, and the height is then
		 * animated from 0 up to it.
		 */
		public static void expand(final View v) {
			expanded = true;
			v.setVisibility(View.VISIBLE);
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
					0, View.MeasureSpec.UNSPECIFIED));
			createHeightAnimator(v, 0, v.getMeasuredHeight()).start();
		}

		/**
		 * Each frame writes the animated value into the layout height and requests a layout, so
		 * the view keeps the final height as a fixed value when the animation ends.
		 */
		public static ValueAnimator createHeightAnimator(final View v, int start, int end) {
			ValueAnimator animator = ValueAnimator.ofInt(start, end);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator updated) {
					v.getLayoutParams().height = (Integer) updated.getAnimatedValue();
					v.requestLayout();
				}
			});
			return animator;
		}

	}

}
