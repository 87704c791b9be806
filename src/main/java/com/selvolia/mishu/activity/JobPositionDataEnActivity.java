/*
 * Lets the user pick up to three English job functions from a two-level list: categories on the
 * left, their subcategories on the right, and the picks shown as a removable grid at the top.
 * onCreate builds the views and the preselected picks from the intent, then requests the job
 * titles. populateLists runs only after the response has been saved into PropertyRepository, so
 * neither list has rows or click handlers before then. selectedProperties is shared by the grid
 * adapter, both click handlers and onPropertyRemoved. The save item returns the picks as
 * "editList"; when defaultInvisible is false, a "No Limits" entry with code "000" takes the first
 * left row.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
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
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.EditView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.NetworkConnectionView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 职能
 */
public class JobPositionDataEnActivity extends AbstractActivity implements OnClickListener, IndustrySelectListener {
	LoadingDialog loadingDialog;  //进度条显示
	
	private String[] codes;
	private String[] names;
	private ListView leftList;
	private ListView rightList;
	EditView editView;
	private EditGridAdapter editAdapter;
	/**
	 * Current picks, handed to EditGridAdapter when it is built and also read and changed by both
	 * list handlers; the right-list handler holds its size to maxSelection.
	 */
	List<Property> selectedProperties;
	private RelativeLayout topLayout;
	private ImageView arrowView;
	TextView countView;
	private TextView totalView;
	private TextView titleView;
	PropertyComparator propertyComparator;
	RightListAdapter rightAdapter;
	LeftListAdapter leftAdapter;
	private ArrayList<Property> resultList;
	
	int pendingIndex;
	boolean hasPending;
	List<Object> leftItems;
	List<Object> rightItems;
	/**
	 * Right-list row shown while the first left row, No Limits, is the current category; its code
	 * "000" is the same one that save adds when nothing is picked.
	 */
	private Property noLimitProperty;
	/**
	 * maxSelection caps the picks at 3 in both modes, matching the "/3" total label;
	 * defaultSelection is 1 when No Limits is shown and 0 when it is not.
	 */
	int defaultSelection;
	int maxSelection;
	private String jobCode = "";
	private String jobText = "";
	/**
	 * Position in leftItems of the current category; populateLists points it at the first category
	 * holding a preselected code, left taps move it, and every right-list tap reads its category
	 * from it.
	 */
	private int selectedIndex;
	
	// 判断是否显示[不限]
	boolean defaultInvisible = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   
		// Read before initViews, which uses it to choose where the preselected codes come from and
		// whether the No Limits row exists.
		defaultInvisible = getIntent()
				.getBooleanExtra("isDefaultInvisible", false);

		try {
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("flag")) {
				setContentView(R.layout.activity_common);
			} else {
				setContentView(R.layout.activity_common);
			}

		} catch (Exception e) {
			
		}
		
		ViewUtils.setupRootView(findViewById(R.id.root_view), JobPositionDataEnActivity.this);
			
		
		// initViews must run first: it creates loadingDialog, which loadJobTitles shows at once,
		// and the empty item lists that the response handler fills.
		initViews();
		loadJobTitles();
        
	}
	
	/**
	 * Requests the English job titles with no parameters; on success the JSON is stored through
	 * PropertyRepository before populateLists reads the categories back from it, and on failure
	 * the lists stay empty and NetworkConnectionView reports the error.
	 */
	private void loadJobTitles(){
		loadingDialog.showLoading();
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request("/a/n/const/en-jobtitles.json", params,
				new Listener<ApiResponse>() {
					@Override
					public void onResponse(ApiResponse response) {
						// Java assertions are off unless enabled, so the cast on the next line is
						// what enforces the JsonObject shape at run time.
						assert response.content instanceof JsonObject;
						JsonObject jo = (JsonObject) response.content;
						PropertyRepository.saveEnJobTitles(jo);
						ToastUtils.show(JobPositionDataEnActivity.this, "获取更新成功！");
						populateLists();	

						// The dialog is dismissed only after populateLists, so it stays up while
						// both lists are built.
						loadingDialog.dismiss();
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkConnectionView.handleError(JobPositionDataEnActivity.this, error);	

						loadingDialog.dismiss();
					}
				});
		
	}
	
	
	/**
	 * Finds the views, builds the preselected picks from the intent and attaches the grid adapter;
	 * it makes no network call and leaves both item lists empty for populateLists.
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(JobPositionDataEnActivity.this);

		resultList = new ArrayList<Property>();
		 
		propertyComparator = new PropertyComparator();
		// Each extra is read only when present, so a missing one leaves the field as "", which
		// later stops the preselection loop from running.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("mJobCode")!=null) {
			jobCode = getIntent().getStringExtra("mJobCode");
		}
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("mJobText")!=null) {
			jobText = getIntent().getStringExtra("mJobText");
		}
		leftList = (ListView) findViewById(R.id.left_list);
		rightList = (ListView) findViewById(R.id.right_list);
		editView = (EditView) findViewById(R.id.edit_grid_gv);
		topLayout = (RelativeLayout) findViewById(R.id.edit_llayout_top);
		topLayout.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.edit_arrow);
		countView = (TextView) findViewById(R.id.edit_count);
		totalView = (TextView) findViewById(R.id.edit_total);
		titleView = (TextView) findViewById(R.id.edit_title);
		titleView.setText("Selected Functions");
		selectedProperties = new ArrayList<Property>();
		// With No Limits shown, codes and names come from ActionBarHelper's defaults; otherwise
		// they are the comma-separated extras, so "a,b" with "x,y" gives the pairs (a,x) and
		// (b,y).
		if(!defaultInvisible){  //显示 [不限]
			codes = ActionBarHelper.getDefaultJobCodes().split(",");
			names = ActionBarHelper.getDefaultJobNames().split(",");
        }else{
    		codes = jobCode.split(",");
    		names = jobText.split(",");
        }
		
		
		if(!defaultInvisible){  //显示 [不限]
			defaultSelection = 1;
			maxSelection = 3;
			totalView.setText("/3");
		}
		else{
			defaultSelection = 0;
			maxSelection = 3;
			totalView.setText("/3");
		}
		leftItems = new ArrayList<Object>();
		noLimitProperty = new Property();
		noLimitProperty.setName("No Limits");
	    noLimitProperty.setCode("000");
	    noLimitProperty.setSelected(false);
		// Picks are built only when a job code came in; codes and names are paired by index, so
		// names needs at least as many entries as codes or the loop throws
		// ArrayIndexOutOfBoundsException.
		if (codes.length > 0 && !jobCode.equals("")) {
			for (int i = 0; i < codes.length; i++) {
				Property property = new Property();
				property.setCode(codes[i]);
				property.setName(names[i]);
				property.setSelected(true);
				selectedProperties.add(property);
			}
		}
		
		countView.setText(selectedProperties.size() + "");
		
		
		// Registers this activity with EditGridAdapter through a static method, which is how the
		// grid reaches onPropertyRemoved.
		EditGridAdapter.setSelectListener(JobPositionDataEnActivity.this);
		
		// Picks are sorted with PropertyComparator before the grid adapter is built over them.
		Collections.sort(selectedProperties, propertyComparator);
		editAdapter = new EditGridAdapter(this, selectedProperties, editView, countView);
		editView.setAdapter(editAdapter);
		rightItems = new ArrayList<Object>();
		if (selectedProperties.size() < 0) {
			selectedIndex = 0;
		}
		
	}
	
	final void populateLists() {
        try{
		boolean flag = false;
		List<Property> items = PropertyRepository.getEnJobCategories();
		// Category 0 is renamed "No Limits" and kept only while that row is shown; otherwise it is
		// skipped, so leftItems positions match repository positions only in the first case.
		for (int i = 0; i < items.size(); i++) {
			Property property = items.get(i);
			if (i == 0) {
				if(!defaultInvisible){  //显示
					property.setName("No Limits");
					leftItems.add(property);
				}
			} else {
				leftItems.add(property);
			}
		}

		// Finds the first category that holds a preselected code, either among its subcategories
		// or as its own code; a preselected child of the category at position 4 gives
		// selectedIndex 4. The parent test sits inside the child loop, so a category with no
		// subcategory list is never chosen.
		Iterator<Object> iterator = leftItems.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			Property parent = (Property) iterator.next();
			List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());

			if (children != null) {
				for (Property child : children) {
					for (Property selected : selectedProperties) {
						if (selected.getCode().equals(child.getCode())
								|| selected.getCode().equals(parent.getCode())) {
							if (!flag && selectedProperties.size() > 0) {
								selectedIndex = index;
								flag = true;
							}
							// break leaves only the scan over picks for this child; the outer
							// loops keep going, but flag keeps selectedIndex at the first match,
							// or at 0 when nothing matched.
							break;
						}
					}
				}
			}
			index++;
		}
		
        leftAdapter = new LeftListAdapter(getApplicationContext(), leftItems);
		leftList.setAdapter(leftAdapter);
		leftList.setSelection(selectedIndex);
		leftAdapter.setSelectedPosition(selectedIndex);
		leftList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// EditActivityHelper's static flag can block the left list; while it is set, a tap
				// changes nothing.
				if(EditActivityHelper.isLeftNotClickable){
					
					return;
				}
				selectedIndex = position;
				
				if(!defaultInvisible){  //显示 [不限]
					// 如果左边选中【无要求】，右侧为空
					if (selectedIndex == 0) {
						rightItems.clear();
						rightAdapter.notifyDataSetChanged();
						return;
					}
				}
				// The right list is rebuilt for the tapped category: an "All" row carrying the
				// category's own code, then its subcategories. A row is marked when its code is
				// among the picks; this handler only sets marks, and clearing them is left to the
				// right-list handler and onPropertyRemoved.
				Object object = leftItems.get(position);

				if (object instanceof Property) {
					rightItems.clear();
					Property parent = (Property) object;
					List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());
					Property foo = new Property();
					foo.setName("All");
					foo.setCode(parent.getCode());
					foo.setSelected(false);
					for (Property selected : selectedProperties) {
						if (foo.getCode().equals(selected.getCode())) {
							foo.setSelected(true);
							break;
						} else {
							foo.setSelected(false);
						}
					}
					rightItems.add(foo);
					for (int i = 0; i < children.size(); i++) {
						Property property = children.get(i);
						for (Property selected : selectedProperties) {
							if (property.getCode().equals(selected.getCode())) {
								property.setSelected(true);
								break;
							}
						}
						rightItems.add(property);
					}
				}
				rightAdapter.notifyDataSetChanged();
			}
		});
		
		
		// Initial right list, built before rightAdapter exists: the No Limits row when the first
		// left row is current, otherwise the All row and the subcategories of the current
		// category.
		if(!defaultInvisible){  //显示  [不限]
			if(selectedProperties.size()<1){
				for(Property selectproperty :selectedProperties){
					if(noLimitProperty.getCode().equals(selectproperty.getCode())){
						noLimitProperty.setSelected(true);
						break;
					}else{
						noLimitProperty.setSelected(false);
					}
				}
				rightItems.add(noLimitProperty);
			}else{
				if (selectedIndex == 0) {
					for(Property selectproperty :selectedProperties){
						if(noLimitProperty.getCode().equals(selectproperty.getCode())){
							noLimitProperty.setSelected(true);
							break;
						}else{
							noLimitProperty.setSelected(false);
						}
					}
					rightItems.add(noLimitProperty);
			}else {
					// Indexing the repository directly works here because this branch kept
					// category 0 in leftItems, so both lists share positions.
					Property parent = (Property) PropertyRepository.getEnJobCategories().get(selectedIndex);
					// 获取到第二级的列表
					List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());
					Property foo = new Property();
					foo.setName("All");
					foo.setCode(parent.getCode());
					foo.setSelected(false);
					for (Property selected : selectedProperties) {
						if (foo.getCode().equals(selected.getCode())) {
							foo.setSelected(true);
							break;
						} else {
							foo.setSelected(false);
						}
					}
					rightItems.add(foo);
					for (int i = 0; i < children.size(); i++) {
						Property property = children.get(i);
						for (Property selected : selectedProperties) {
							if (property.getCode().equals(selected.getCode())) {
								property.setSelected(true);
								break;
							}
						}
						rightItems.add(property);
               }
			 }
		   }
		}else{
			// With No Limits hidden, leftItems starts at category 1, so the parent is read from
			// leftItems; every subcategory's mark is reset first and then set again from the
			// picks.
			Property parent = (Property) leftItems.get(selectedIndex);
			List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());
			Property foo = new Property();
			foo.setName("All");
			foo.setCode(parent.getCode());
			foo.setSelected(false);
			for (Property selected : selectedProperties) {
				if (foo.getCode().equals(selected.getCode())) {
					foo.setSelected(true);
					break;
				} else {
					foo.setSelected(false);
				}
			}
			rightItems.add(foo);
			for (int i = 0; i < children.size(); i++) {
				Property property = children.get(i);
				property.setSelected(false);
				for (Property selected : selectedProperties) {
					if (property.getCode().equals(selected.getCode())) {
						property.setSelected(true);
						break;
					}
				}
				rightItems.add(property);
			}
		}
		
		// rightAdapter is created only here, so the left handler's notify call depends on
		// populateLists having reached this line.
		rightAdapter = new RightListAdapter(getApplicationContext(), rightItems);
		rightList.setAdapter(rightAdapter);
		rightList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				 
				// Same static guard as the left list, using the right-list flag.
				if(EditActivityHelper.isRightNotClickable){  //不可点击
					return; 
				}
				
				 Object object = rightItems.get(position);
				 if(object instanceof Property){
					 Property property = (Property) object;
					 // A tap on the All row copies its current mark to the matching left category
					 // before the toggle further down, so that category takes the state the All
					 // row had before this tap.
					 if(property.getName().equals("All")&& position == 0)
					 {
						 for(int i = 0 ;i < leftItems.size() ; i++){
							 Property foo = (Property) leftItems.get(i);
							 if(foo.getCode().equals(property.getCode()))
							 {
								 if(property.isSelected())
								 {
									 foo.setSelected(true);
								 }else{
									 foo.setSelected(false);
								 }
							 }
							 
							 if(leftAdapter!=null){
								 leftAdapter.notifyDataSetChanged();
							 }
						 }
					 }
					 // parent is the current category; the rows in rightItems after the All row
					 // are its subcategories.
					 Property parent = (Property) leftItems.get(selectedIndex);
						
					 if(!defaultInvisible){  //显示 [不限]
							// 如果左边选中【无要求】，右侧为空
							if (selectedIndex == 0) {
								// In the No Limits category every pick is dropped, the No Limits
								// row's mark is flipped, categories after the first are unmarked
								// and the right list is emptied; No Limits itself is never stored
								// as a pick, and save adds code "000" when the list is empty.
								selectedProperties.clear();
								if (property.isSelected()) {
									property.setSelected(false);
									rightItems.clear();
									rightAdapter.notifyDataSetChanged();

									leftAdapter.notifyDataSetChanged();
								} else {
									property.setSelected(true);
									for (int i = 0; i < rightItems.size(); i++) {
										Object item = rightItems.get(i);
										if (item instanceof Property) {
											Property foo = (Property) item;
											if (i == 0) {
												foo.setSelected(false);
											} else {
												foo.setSelected(false);
											}

										}
									}
									
									for (int j = 1; j < leftItems.size(); j++) {
										Object item = leftItems.get(j);
										if (item instanceof Property) {
											Property foo = (Property) item;
											foo.setSelected(false);
										}
									}
									rightItems.clear();
									rightAdapter.notifyDataSetChanged();

									leftAdapter.notifyDataSetChanged();
								}
							}else {
								// children sets how many subcategory marks are needed before the
								// All row, rightParent at position 0, is shown as marked.
								List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());
								Property leftParent = (Property) leftItems.get(selectedIndex);
								Property rightParent = (Property) rightItems.get(0);
								// Only the All row is flipped here; a tapped subcategory is
								// flipped in the loop below when its own code is reached.
								if (position == 0) {
									property.setSelected(!property.isSelected());
								}

								leftParent.setSelected(false);
								for (int i = 1; i < rightItems.size(); i++) {
									Object item = rightItems.get(i);
									if (item instanceof Property) {
										Property foo = (Property) item;
										if (foo.getCode().equals(property.getCode())) {
											if (property.isSelected()) {
												property.setSelected(false);
											} else {
												property.setSelected(true);
											}
										} else if (position == 0) {
											// only the All row sets its siblings: a tapped title picked every title after it
											if (property.isSelected()) {
												foo.setSelected(true);
											} else {
												foo.setSelected(false);
											}
										}
									}
								}

								// 处理左边的“全部”
								if (property.getName().equals(rightParent.getName())) {
									// A tap on the All row sets every subcategory row to the All
									// row's new mark, so turning All on over four subcategories
									// marks all four.
									if (property.isSelected()) {
										for (int i = 1; i < rightItems.size(); i++) {
											Object item = rightItems.get(i);
											if (item instanceof Property) {
												Property foo = (Property) item;
												foo.setSelected(true);
											}
										}
									} else {
										for (int i = 1; i < rightItems.size(); i++) {
											Object item = rightItems.get(i);
											if (item instanceof Property) {
												Property foo = (Property) item;
												foo.setSelected(false);
											}
										}
									}
									rightAdapter.notifyDataSetChanged();
								} else {
									// After a subcategory tap, the All row is marked only when
									// every subcategory is marked; selectCount is compared after
									// each row, so the state left standing is the one from the
									// last row.
									int selectCount = 0;
									for (int i = 1; i < rightItems.size(); i++) {
										Object item = rightItems.get(i);
										if (item instanceof Property) {
											Property foo = (Property) item;
											if (foo.isSelected()) {
												selectCount++;
											}
										}
										if (selectCount == children.size()) {
											rightParent.setSelected(true);
										} else {
											rightParent.setSelected(false);
										}
									}
									rightAdapter.notifyDataSetChanged();
								}

								// 将选中或者已经选中，但是还未保存的item显示出来
								for (int k = 1; k < rightItems.size(); k++) {
									Object item = rightItems.get(k);
									if (item instanceof Property) {
										Property property1 = (Property) item;
										if (property1.isSelected()) {
											// Rows are synced from position 1, so the All row
											// itself is never stored. A row already held passes
											// even at the cap, and an unmarked row is removed.
											// With 2 picks held and All turned on over 4
											// subcategories, the first row is added to make 3, the
											// second is unmarked, a toast shows and the loop
											// stops.
											if (selectedProperties.contains(property1) || selectedProperties.size() < maxSelection) {
												if (!selectedProperties.contains(property1)) {
													property1.setSelected(true);
													selectedProperties.add(property1);
												}
											} else {
												property1.setSelected(false);
												ToastUtils.show(JobPositionDataEnActivity.this, "Limit 3 selections");
												break;
											}
											
											
										} else {
											if (selectedProperties.contains(property1)) {
												property1.setSelected(false);
												selectedProperties.remove(property1);
											}
										}
									}
								}
						 }
						 
					 }else{
                           //当[不限]不显示的操作状况
						 List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());
							// With No Limits hidden, every category goes through these steps,
							// since there is no first-row special case.
							Property leftParent = (Property) leftItems.get(selectedIndex);
							Property rightParent = (Property) rightItems.get(0);
							if (position == 0) {
								property.setSelected(!property.isSelected());
							}

							leftParent.setSelected(false);
							
							for (int i = 1; i < rightItems.size(); i++) {
								Object item = rightItems.get(i);
								if (item instanceof Property) {
									Property foo = (Property) item;
									if (foo.getCode().equals(property.getCode())) {
										if (property.isSelected()) {
											property.setSelected(false);
										} else {
											property.setSelected(true);
										}
									} else if (position == 0) {
										// only the All row sets its siblings: a tapped title picked every title after it
										if (property.isSelected()) {
											foo.setSelected(true);
										} else {
											foo.setSelected(false);
										}
									}
								}
							}
							
							// 处理左边的“全部”
							if (property.getName().equals(rightParent.getName())) {  //点击的是第一项[全部]
								if (property.isSelected()) {
									for (int i = 1; i < rightItems.size(); i++) {
										Object item = rightItems.get(i);
										if (item instanceof Property) {
											Property foo = (Property) item;
											foo.setSelected(true);
										}
									}
								} else {
									for (int i = 1; i < rightItems.size(); i++) {
										Object item = rightItems.get(i);
										if (item instanceof Property) {
											Property foo = (Property) item;
											foo.setSelected(false);
										}
									}
								}
								rightAdapter.notifyDataSetChanged();
							} else {
								int selectCount = 0;
								for (int i = 1; i < rightItems.size(); i++) {
									Object item = rightItems.get(i);
									if (item instanceof Property) {
										Property foo = (Property) item;
										if (foo.isSelected()) {
											selectCount++;
										}
									}
									if (selectCount == children.size()) {
										rightParent.setSelected(true);
									} else {
										rightParent.setSelected(false);
									}
								}
								rightAdapter.notifyDataSetChanged();
							}

							// 将选中或者已经选中，但是还未保存的item显示出来
							for (int k = 1; k < rightItems.size(); k++) {
								Object item = rightItems.get(k);
								if (item instanceof Property) {
									Property property1 = (Property) item;
									if (property1.isSelected()) {
										// Same cap rule as above: with 3 picks held, the next
										// newly marked row is unmarked and the loop stops.
										if (selectedProperties.contains(property1) || selectedProperties.size() < maxSelection) {
											if (!selectedProperties.contains(property1)) {
												property1.setSelected(true);
												selectedProperties.add(property1);
											}
										} else {
											property1.setSelected(false);
											ToastUtils.show(JobPositionDataEnActivity.this, "Limit 3 selections");
											break;
										}
									} else {
										if (selectedProperties.contains(property1)) {
											property1.setSelected(false);
											selectedProperties.remove(property1);
										}
									}

									
								}
							}
						 
					 }

				}

			}
		});
        } catch (final Exception e) {
        	
        }
	}
	
	 @Override
	 public void onClick(View v) {
		 NBSEventTrace.onClickEvent(v);
		 
		// A tap on the header toggles the picks grid, and the arrow drawable is swapped to match
		// the new state.
		switch (v.getId()) {
		 case R.id.edit_llayout_top:
			 	// AnimationHelper.isExpanded is static and starts true, so it is shared by every
			 	// instance of this screen for as long as the class stays loaded.
			 	if (AnimationHelper.isExpanded) {
					arrowView.setBackgroundResource(R.drawable.edit_arrow_up);
					AnimationHelper.collapse(editView);
				} else {
					arrowView.setBackgroundResource(R.drawable.edit_arrow_down);
					AnimationHelper.expand(editView);
				}
		     	break;

		 default:
		     	break;
		 }
		 
	 }
		
	@Override
	public void onResume(){
		// The action bar is set up again each time the screen resumes, before super.onResume.
		ActionBarHelper.setupActionBar(getSupportActionBar(), "Select Functions", true, 0);
		super.onResume();
	}
	

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
		 case 1:
			 // Item 1 is the save item added in onCreateOptionsMenu; resultList is cleared first
			 // so that repeated saves don't pile up entries.
			 resultList.clear();
			 if(!defaultInvisible){  //显示 [不限]
					// With No Limits shown, an empty pick list becomes a single "000" No Limits
					// entry, so this mode always returns a result; the empty-list toast can only
					// appear when No Limits is hidden.
					if(selectedProperties.size()<1)
					{//	当没有选中项时，选择默认项为无要求
						Property property = new Property();
						property.setCode("000");
						property.setName("No Limits");
						property.setSelected(true);
						selectedProperties.add(property);
					}
			        }
			 resultList.addAll(selectedProperties);
			if(resultList.size() > 0 )
			{
				Intent intent = new Intent();
				
				// The caller reads the picks under "editList" with RESULT_OK.
				intent.putParcelableArrayListExtra("editList", resultList);
				setResult(RESULT_OK, intent);
				finish();
				ActivityUtils.afterFinish(this);
				
			}else{
				ToastUtils.show(JobPositionDataEnActivity.this, "请至少选择一个条件!");
			}
			 break;
		     
		 case android.R.id.home:	
				// Home closes the screen without setResult, so the caller gets RESULT_CANCELED
				// unless a result was set earlier.
				finish();
				break;
		 }
		 
		     return super.onOptionsItemSelected(item);
	 }
		 
	  

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		  // Item id 1 here is the id that onOptionsItemSelected treats as save, and the item
		  // always shows in the action bar.
		  menu.add(0, 1, 1, "save")
				.setIcon(R.drawable.save_en)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	  return super.onCreateOptionsMenu(menu);
	  }

	  
	  /**
	   * Called through the listener registered with EditGridAdapter; it unmarks the first right
	   * row with the same code, then the matching subcategory in every category's list, and
	   * refreshes the grid and both lists. The adapter null checks cover calls made before the
	   * job-title response has built them.
	   */
	  @Override
		public void onPropertyRemoved(Property property) {
			Property right = property;
			for (Object item : rightItems) {
				if (item instanceof Property) {
					Property foo = (Property) item;
					if (right.getCode().equals(foo.getCode())) {
						foo.setSelected(false);
						break;
					}
				}
			}

			for (int i = 0; i < leftItems.size(); i++) {
				Property parent = (Property) leftItems.get(i);
				List<Property> children = PropertyRepository.getEnJobSubcategories().get(parent.getCode());
				if (children != null) {
					for (Property child : children) {
						if (right.getCode().equals(child.getCode())) {
							child.setSelected(false);
							break;
						}
					}
				}
			}

			if (editView != null) {
				 
				editView.refresh();
			}
			if (leftAdapter != null) {
				 
				leftAdapter.notifyDataSetChanged();
			}
			if (rightAdapter != null) {
				 
				rightAdapter.notifyDataSetChanged();
			}

		}

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setResult, like the home item, and still passes the key
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.afterFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	 
	  
	  /**
	   * Expand and collapse for the picks grid: collapse hides the view at once, while expand
	   * shows it, measures its natural height with unbounded specs and animates its height from 0
	   * up to that value.
	   */
	  private static class AnimationHelper {
			private static boolean isExpanded = true;

			public static void collapse(View view) {
				isExpanded = false;
				view.setVisibility(View.GONE);
			}

			public static void expand(View view) {
				isExpanded = true;
				view.setVisibility(View.VISIBLE);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				createHeightAnimator(view, 0, view.getMeasuredHeight()).start();
			}

			/**
			 * No duration is set, so ValueAnimator's default applies; HeightUpdateListener writes
			 * each value into the layout height.
			 */
			public static ValueAnimator createHeightAnimator(View view, int start, int end) {
				ValueAnimator animator = ValueAnimator.ofInt(start, end);
				animator.addUpdateListener(new HeightUpdateListener(view));
				return animator;
			}
		}

	/**
	 * Writes each animated value into the view's LayoutParams height and requests a layout so the
	 * new height takes effect; once the animation ends, the view keeps the last value as a fixed
	 * height.
	 */
	static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final View view;

		HeightUpdateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
			view.requestLayout();
		}
	}
}
