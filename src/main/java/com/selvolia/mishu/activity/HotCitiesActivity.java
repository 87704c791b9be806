/*
 * Lets the user pick up to three regions from a two-level list, with provinces on the left and
 * their cities on the right. The area data is fetched from the server, stored in
 * PropertyRepository, and the lists are then built from its provinces and city map. The chosen
 * cities are kept in selectedList and shown in a grid. Each repository city's selected flag
 * mirrors that list, and the flags are kept in sync on every tap and on every removal from the
 * grid. Saving or leaving returns the list as the "editList" result. The isDefaultInvisible extra
 * switches to a restricted mode that hides the "000" entry and requires at least one pick on save.
 */
package com.selvolia.mishu.activity;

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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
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
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.EditView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HotCitiesActivity extends AbstractActivity implements View.OnClickListener,
		IndustrySelectListener { 
	private ListView leftList;
	private ListView rightList;
	EditView editGrid;
	private RelativeLayout topLayout;
	/**
	 * Comma-separated codes from the citycode extra. They pair by index with the comma-separated
	 * names in regionText.
	 */
	private String cityCode = "";
	private String regionText = "";
	private ImageView arrowView;
	TextView countView;
	private TextView totalView;
	private TextView titleView;
	PropertyComparator cityComparator;
	LoadingDialog loadingDialog;
	List<Property> selectedList;
	RightListAdapter rightAdapter;
	LeftListAdapter leftAdapter;
	private ArrayList<Property> editResult;
	private String[] cityCodes;
	private String[] cityNames;
	private EditGridAdapter selectedAdapter;
	/**
	 * Restricted mode: the "000" province is hidden, the "000" entry is never added automatically,
	 * and saving with nothing picked is refused.
	 */
	private boolean defaultInvisible = false;

	List<Object> leftItems;
	List<Object> rightItems;
	/**
	 * Set to 3 in both branches of initViews, and it caps selectedList in the right-list click
	 * handler.
	 */
	int maxCount;
	int unusedCount;
	/**
	 * Index of the highlighted province. markSelected moves it to the first province that holds a
	 * selected city; otherwise it stays 0.
	 */
	private int leftSelection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultInvisible = getIntent().getBooleanExtra("isDefaultInvisible", false);
		}
		// initViews must run first, because the response handler calls initLists, which needs the
		// lists, selectedList and adapters created there.
		initViews();
		loadAreaData();
		
	}
	
	private void loadAreaData(){
		// The dialog is dismissed on both the success path and the error path, so it never stays
		// up after the request ends.
		loadingDialog.showLoading();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("lang", "0");
		ApiClient.request("/a/n/const/double-layer-areas.json", map, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismissLoading();
				try {
					JSONObject json = new JSONObject(response);
					JSONArray provinceArray = json.getJSONArray("provinces");
					JSONArray areaArray = json.getJSONArray("cities");
					// The data must be stored before initLists, which reads getProvinces and
					// getCityMap from the repository.
					PropertyRepository.setAreas(provinceArray, areaArray);
					initLists();
				} catch (Exception e) {
					ToastUtils.show(HotCitiesActivity.this, "数据加载失败，请退出后重试");
				}
				
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismissLoading();
				ToastUtils.show(HotCitiesActivity.this, "数据加载失败，请退出后重试");
			}
		});
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		editResult = new ArrayList<Property>();
		leftItems = new ArrayList<Object>();
		rightItems = new ArrayList<Object>();
		selectedList = new ArrayList<Property>();
		cityComparator = new PropertyComparator();
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getStringExtra("citycode") != null) {
			cityCode = getIntent().getStringExtra("citycode");
		}
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getStringExtra("mRegionText") != null) {
			regionText = getIntent().getStringExtra("mRegionText");
		}
		Logger.debug("getApplyWant init mCityCode :: " + cityCode);
		leftList = (ListView) findViewById(R.id.left_list);
		rightList = (ListView) findViewById(R.id.right_list);
		editGrid = (EditView) findViewById(R.id.edit_grid_gv);
		topLayout = (RelativeLayout) findViewById(R.id.edit_llayout_top);
		topLayout.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.edit_arrow);
		countView = (TextView) findViewById(R.id.edit_count);
		totalView = (TextView) findViewById(R.id.edit_total);
		titleView = (TextView) findViewById(R.id.edit_title);
		titleView.setText("已选地区");
		if(!defaultInvisible) {
			// 已选工作城市
			if (TextUtils.isEmpty(cityCode)) {
				if (!TextUtils.isEmpty(ActionBarHelper.getCityCodes())) {
					cityCodes = ActionBarHelper.getCityCodes().split(",");
				}
			} else {
				cityCodes = cityCode.split(",");
			}
			if (TextUtils.isEmpty(cityCode)) {
				if (!TextUtils.isEmpty(ActionBarHelper.getCityNames())) {
					cityNames = ActionBarHelper.getCityNames().split(",");
				}
			} else {
				cityNames = regionText.split(",");
			}
			maxCount = 3;
			totalView.setText("/3");
		} else {
			// Restricted mode reads the extras directly. An empty cityCode splits into a single
			// empty element, which the check below filters out.
			cityCodes = cityCode.split(",");
			cityNames = regionText.split(",");
			maxCount = 3;
			totalView.setText("/3");
		}
		// "".split(",") yields [""], so the first element is tested as well as the length.
		// cityNames must have at least as many entries as cityCodes, because both are read with
		// the same index.
		if (cityCodes != null && cityCodes.length > 0 && !(("").equals(cityCodes[0]))) {
			for (int i = 0; i < cityCodes.length; i++) {
				Property ct = new Property();
				ct.setCode(cityCodes[i]);
				ct.setName(cityNames[i]);
				selectedList.add(ct);
			}
		}
		countView.setText("" + selectedList.size());
		// Registers this activity so that grid removals reach onPropertyRemoved.
		EditGridAdapter.setRemoveListener(this);
		Collections.sort(selectedList, cityComparator);
		// The grid adapter receives selectedList; the click handler calls refresh() after every
		// change to that list.
		selectedAdapter = new EditGridAdapter(this, selectedList, editGrid, countView);
		editGrid.setAdapter(selectedAdapter);
	}

	final void initLists() {
		try {
			List<Property> temp = PropertyRepository.getProvinces();
			if(!defaultInvisible){
				leftItems.addAll(temp);
			} else {
				for (Property p : temp) {
					// Restricted mode drops the "000" province from the left column.
					if(!p.getCode().equals("000")) {
						leftItems.add(p);
					}
				}
			}
			
			// Runs before the adapters are built, so the city flags and leftSelection are ready
			// for the first draw.
			markSelected(selectedList);
			leftAdapter = new LeftListAdapter(getApplicationContext(), leftItems);
			leftList.setAdapter(leftAdapter);
			leftList.setSelection(leftSelection);
			leftAdapter.setSelectedPosition(leftSelection);
			leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					leftSelection = position;
					leftAdapter.setSelectedPosition(leftSelection);
					Property ind = (Property) leftItems.get(position);
					rightItems.clear();
					rightItems.addAll((Collection) PropertyRepository.getCityMap().get(ind.getCode()));
					rightAdapter.notifyDataSetChanged();
				}
			});
			// The right column starts with the cities of the province that markSelected chose.
			Property ind = (Property) leftItems.get(leftSelection);
			rightItems.addAll((Collection) PropertyRepository.getCityMap().get(ind.getCode()));
			rightAdapter = new RightListAdapter(getApplicationContext(), rightItems);
			rightList.setAdapter(rightAdapter);
			rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
					Property prop = (Property) rightItems.get(position);
					// The cap blocks only new picks; deselecting always works. For example, with 3
					// picked, tapping an unselected city shows a toast, while tapping a selected
					// one removes it.
					if (selectedList.size() >= maxCount && !prop.isSelected()) {
						if(defaultInvisible) {
							ToastUtils.show(HotCitiesActivity.this, "最多只能选三个，先取消一个吧");
						} else {
							ToastUtils.show(HotCitiesActivity.this, "最多只能选十个，先删除一个吧");
						}
						return;
					}
					prop.setSelected(!prop.isSelected());
					if (prop.isSelected()) {
						// In normal mode "000" is exclusive: picking it empties the list and
						// clears every city's flag before it is added.
						if (prop.getCode().equals("000") && !defaultInvisible) {
							selectedList.clear();
							markSelected(selectedList);
						} else {
							// Conversely, picking any other city while "000" is in the list clears
							// the list first. For example, ["000"] followed by a tap on city X
							// gives [X].
							if(!defaultInvisible) {
								boolean contain = false;
								for (Property p : selectedList) {
									if (p.getCode().equals("000")) {
										contain = true;
										break;
									}
								}
								if (contain) {
									selectedList.clear();
									markSelected(selectedList);
								}
							}
						}
						selectedList.add(prop);
						// The flag is set again because markSelected, run with an empty list, has
						// just cleared every city's flag, including this one.
						prop.setSelected(true);
					} else {
						// Removal matches on code rather than identity, because entries built from
						// the intent are new Property objects, not the repository's.
						Iterator<Property> it = selectedList.iterator();
						while (it.hasNext()) {
							if (it.next().getCode().equals(prop.getCode())) {
								it.remove();
								break;
							}
						}
					}
					selectedAdapter.refresh();
					rightAdapter.notifyDataSetChanged();
					if (selectedList.size() > 0) {
						countView.setVisibility(View.VISIBLE);
					} else {
						countView.setVisibility(View.GONE);
					}
					countView.setText("" + selectedList.size());
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Resets every city's flag, then sets it on each city whose code appears in selectedList. It
	 * also moves leftSelection to the first province that holds any selected city; for example,
	 * picks in provinces 2 and 5 give leftSelection = 2. With an empty list, every flag is cleared
	 * and leftSelection is left as it was.
	 */
	public void markSelected(List<Property> selectedList) {
		if (selectedList.size() < 0) {
			leftSelection = 0;
		}
		boolean selected = false;
		boolean firstSelected = false;
		for (int j = 0; j < leftItems.size(); j++) {
			Property prop = (Property) leftItems.get(j);
			selected = false;
			List<Property> _menu = (List<Property>) (List) PropertyRepository.getCityMap().get(
					prop.getCode());
			// Each city in every province is reset to unselected before the match check, so stale
			// flags do not survive.
			for (Property m : _menu) {
				m.setSelected(false);
				for (Property s : selectedList) {
					if (s.getCode().equals(m.getCode())) {
						m.setSelected(true);
						if (!selected && (selectedList.size() > 0)) {
							if (!firstSelected) {
								leftSelection = j;
								firstSelected = true;
								selected = true;
							} else {
								selected = true;
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * The expanded flag is static, starts true and is shared by every instance of this activity.
	 * collapse hides the view at once, while expand animates the height up from 0.
	 */
	private static class ArrowAnimator {
		private static boolean expanded = true;

		public static void collapse(View view) {
			expanded = false;
			view.setVisibility(View.GONE);
		}

		public static void expand(View view) {
			expanded = true;
			view.setVisibility(View.VISIBLE);
			// UNSPECIFIED specs let the view report its natural content height, which becomes the
			// animation's end value.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);
			heightAnimator(view, 0, view.getMeasuredHeight()).start();
		}

		public static ValueAnimator heightAnimator(View view, int start, int end) {
			ValueAnimator animator = ValueAnimator.ofInt(start, end);
			animator.addUpdateListener(new HeightUpdateListener(view));
			return animator;
		}
	}

	@Override
	public void onClick(View v) {

		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.edit_llayout_top:
			// The arrow icon is swapped to match the grid's next state.
			if (ArrowAnimator.expanded) {
				arrowView.setBackgroundResource(R.drawable.edit_arrow_up);
				ArrowAnimator.collapse(editGrid);
			} else {
				arrowView.setBackgroundResource(R.drawable.edit_arrow_down);
				ArrowAnimator.expand(editGrid);
			}
			break;
		case R.id.ib_menu_back:
			finishWithResult();
			break;
		// In normal mode an empty selection is saved as a single "000" placeholder, so the result
		// is never empty. In restricted mode an empty selection shows a toast and the screen stays
		// open.
		case R.id.tv_menu:
			editResult.clear();
			if(!defaultInvisible) {
				if (selectedList.size() < 1) {
					Property ct = new Property();
					ct.setCode("000");
					ct.setName("不限");
					ct.setSelected(true);
					selectedList.add(ct);
				}
			} 
			editResult.addAll(selectedList);
			if(!defaultInvisible) {
				Intent comIntent = new Intent();
				comIntent.putParcelableArrayListExtra("editList", editResult);
				setResult(RESULT_OK, comIntent);
				finish();
				ActivityUtils.exitTransition(this);
			} else {
				if(editResult.size() > 0) {
					Intent comIntent = new Intent();
					comIntent.putParcelableArrayListExtra("editList", editResult);
					setResult(RESULT_OK, comIntent);
					finish();
					ActivityUtils.exitTransition(this);
				} else {
					ToastUtils.show(this, "请至少选择一个条件!");
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		{
			// The action bar is rebuilt on each resume, and the save text and back image in its
			// custom view are wired to onClick.
			ActionBarHelper.setupActionBar(this, getSupportActionBar(), "选择地区", true, false,
					R.layout.activity_actionbar_text);
			TextView tvMenu = (TextView) getSupportActionBar()
					.getCustomView().findViewById(R.id.tv_menu);
			tvMenu.setText("保存");
			tvMenu.setOnClickListener(this);
			ImageView ivBack = (ImageView) getSupportActionBar()
					.getCustomView().findViewById(R.id.ib_menu_back);
			ivBack.setOnClickListener(this);
			super.onResume();
		}

	}

	/**
	 * Called when the grid removes an entry. The matching city's flag is cleared in each province,
	 * stopping at the first match within each one. The adapters may still be null if the data has
	 * not loaded yet.
	 */
	@Override
	public void onPropertyRemoved(Property p) {
		for (Object o : leftItems) {
			Property pl = (Property) o;
			for (Property pr : (List<Property>) (List) PropertyRepository.getCityMap().get(
					pl.getCode())) {
				if (pr.getCode().equals(p.getCode())) {
					pr.setSelected(false);
					break;
				}
			}
		}
		if (leftAdapter != null)
			leftAdapter.notifyDataSetChanged();
		if (rightAdapter != null)
			rightAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the same result path as the action-bar back button.
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Leaving without saving: an empty selection in the restricted mode closes without a result
	private void finishWithResult() {
		editResult.clear();
		if(!defaultInvisible) {
			if (selectedList.size() < 1) {
				Property ct = new Property();
				ct.setCode("000");
				ct.setName("不限");
				ct.setSelected(true);
				selectedList.add(ct);
			}
		} 
		editResult.addAll(selectedList);
		// In normal mode, leaving returns a result exactly as saving does, including the "000"
		// placeholder when nothing is picked.
		if(!defaultInvisible) {
			Intent comIntent = new Intent();
			comIntent.putParcelableArrayListExtra("editList", editResult);
			setResult(RESULT_OK, comIntent);
			finish();
			ActivityUtils.exitTransition(this);
		} else {
			if(editResult.size() > 0) {
				Intent comIntent = new Intent();
				comIntent.putParcelableArrayListExtra("editList", editResult);
				setResult(RESULT_OK, comIntent);
			}
			finish();
			ActivityUtils.exitTransition(this);
		}
	}
	

	/** Sets the view's height to the animated value on each frame. */
	static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final View view;

		HeightUpdateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// ofInt yields Integer values. requestLayout is needed so the new height takes effect
			// on this frame.
			view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
			view.requestLayout();
		}
	}
}
