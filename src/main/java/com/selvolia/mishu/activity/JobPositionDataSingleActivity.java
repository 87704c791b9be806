/*
 * Lets the user pick a single job from a two-level list: categories on the left, their jobs on the
 * right, with the choice returned when the screen finishes. onCreate builds the views and an
 * optional preselected job from the intent extras, then requests the job titles. populateLists
 * runs only from the successful response, after PropertyRepository has stored the titles. The
 * right-list handler replaces the held picks with a newly marked row, and the overridden finish
 * hands the marked picks back under "editList", so back and every other finish both return the
 * choice.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.LeftListAdapter;
import com.selvolia.mishu.adapter.RightListAdapter;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.NetworkConnectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JobPositionDataSingleActivity extends AbstractActivity{
	
	private ListView leftList;
	private ListView rightList;
	/**
	 * Held picks; at the start this holds at most one entry built from the extras, which is a new
	 * object rather than a row from the lists and is matched to rows by code only.
	 */
	List<Property> selectedProperties;
	RightListAdapter rightAdapter;
	LeftListAdapter leftAdapter;
	ArrayList<Property> resultList;
	private List<Object> leftItems;
	List<Object> rightItems;
	/**
	 * Position in leftItems of the open category; populateLists points it at the category holding
	 * the preselected code, and left taps move it.
	 */
	private int selectedIndex;
	LoadingDialog loadingDialog;
	private String jobCode = "";
	private String jobText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("flag")) {
				setContentView(R.layout.city_single);
			} else {
				setContentView(R.layout.city_single);
			}

		} catch (Exception e) {
		}

		ViewUtils.setupRootView(findViewById(R.id.root_view), JobPositionDataSingleActivity.this);
		initViews();
		loadJobTitles();

	} 
	
	/**
	 * Requests the job titles; the response is stored with saveJobTitles and then read back by
	 * populateLists, while an error leaves both lists empty.
	 */
	private void loadJobTitles(){
		loadingDialog.showLoading();
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request("/a/n/const/jobtitles.json", params,
				new Listener<ApiResponse>() {

					@Override
					public void onResponse(ApiResponse response) {
						assert response.content instanceof JsonObject;
						JsonObject jo = (JsonObject) response.content;
						PropertyRepository.saveJobTitles(jo);
						ToastUtils.show(JobPositionDataSingleActivity.this, "获取更新成功！");
						populateLists();	
						loadingDialog.dismiss();
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkConnectionView.handleError(JobPositionDataSingleActivity.this, error);	
						loadingDialog.dismiss();
					}
				});
		
	}
	
	
	/**
	 * Creates the dialog before loadJobTitles uses it, and holds the preselected job only when a
	 * job code came in; the text extra becomes its name and is "" when missing.
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(
				JobPositionDataSingleActivity.this);
		resultList = new ArrayList<Property>();
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("mJobCode")!=null) {
			jobCode = getIntent().getStringExtra("mJobCode");
		}
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("mJobText")!=null) {
			jobText = getIntent().getStringExtra("mJobText");
		}
		leftList = (ListView) findViewById(R.id.left_list);
		rightList = (ListView) findViewById(R.id.right_list);
		selectedProperties = new ArrayList<Property>();
		Property property = new Property();
		property.setCode(jobCode);
		property.setName(jobText);
		property.setSelected(true);
		if(!jobCode.equals(""))
		{
			selectedProperties.add(property);
		}
		
		leftItems = new ArrayList<Object>();
		rightItems = new ArrayList<Object>(); 
		 
		if (selectedProperties.size() < 0) {
			selectedIndex = 0;
		}
		
	}
	
	final void populateLists() {
		try {
			List<Property> items = PropertyRepository.getJobCategories();
			// Category 0 is left out, so leftItems position p holds repository category p+1; every
			// category's mark is reset as it is added.
			for (int i = 1; i < items.size(); i++) {
				Property property = items.get(i);
				property.setSelected(false);
				leftItems.add(property);
			}

			// Picks the first category whose jobs, or whose own code, match a held code; with
			// nothing held, selectedIndex stays 0, the first listed category.
			Iterator<Object> iterator = leftItems.iterator();
			boolean flag = false;
			int index = 0;
			while (iterator.hasNext()) {
				Property parent = (Property) iterator.next();
				List<Property> children = PropertyRepository.getJobSubcategories().get(parent.getCode());

				if (children != null) {
					for (Property child : children) {
						for (Property selected : selectedProperties) {
							if (selected.getCode().equals(child.getCode())
									|| selected.getCode().equals(parent.getCode())) {
								if (!flag && selectedProperties.size() > 0) {
									selectedIndex = index;
									flag = true;
								}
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
					 
					if(EditActivityHelper.isLeftNotClickable){
						
						return;
					}
					selectedIndex = position;
					
					// The right list is rebuilt from the tapped category's jobs; each job's mark
					// is reset and set again only if its code is held, so marks from an earlier
					// visit don't linger.
					Object object = leftItems.get(position);
						 rightItems.clear();
						 Property parent = (Property) object;
						 List<Property> children = PropertyRepository.getJobSubcategories().get(parent.getCode());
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
						rightAdapter.notifyDataSetChanged();
				}
			});
			// The initial right list follows the same reset-and-mark rule for the open category,
			// before rightAdapter is created over rightItems.
			Property parent = (Property) leftItems.get(selectedIndex);
			List<Property> children = PropertyRepository.getJobSubcategories().get(parent.getCode());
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
			rightAdapter = new RightListAdapter(getApplicationContext(), rightItems);
			rightList.setAdapter(rightAdapter);
			rightList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					if(EditActivityHelper.isRightNotClickable){  //不可点击
						return; 
					}
					Object object = rightItems.get(position);
					if (object instanceof Property) {
						Property right = (Property) object;
						Property parent = (Property) leftItems.get(selectedIndex);
						int selectendIndex = -1;
						
						
						// 列表点击选中，面包屑也跟着变化
						if (right.isSelected()) {
							// A row that is already marked is dropped from the held entries, together with
							// any held entry of the same code, so it is neither appended again nor kept.
							for (int i = selectedProperties.size() - 1; i >= 0; i--) {
								if (selectedProperties.get(i).getCode().equals(right.getCode())) {
									selectedProperties.remove(i);
								}
							}
							
							leftAdapter.notifyDataSetChanged();
							rightAdapter.notifyDataSetChanged();
						} else {
							// One job is picked: the new row replaces the held ones, the preselected
							// one included, so finish returns only the new row.
							for (Property held : selectedProperties) {
								held.setSelected(false);
							}
							selectedProperties.clear();
							rightAdapter.notifyDataSetChanged();
							rightAdapter.notifyDataSetChanged();
						}
						// Next, the tapped row's mark is flipped and every other row is unmarked,
						// so at most one row is marked: tapping an unmarked job marks only it, and
						// tapping the marked one leaves none.
						List<Property> children = PropertyRepository.getJobSubcategories().get(parent.getCode());
						Property leftParent = (Property) leftItems.get(selectedIndex);
						// rightParent is the category itself, not a row, so the name test below
						// passes only for a job whose name differs from its category's.
						Property rightParent = leftParent;

						leftParent.setSelected(false);
						for (int i = 0; i < rightItems.size(); i++) {
							Object item = rightItems.get(i);
							if (item instanceof Property) {
								Property foo = (Property) item;
								if (foo.getCode().equals(right.getCode())) {
									if (right.isSelected()) {
										right.setSelected(false);
									} else {
										right.setSelected(true);
									}
								} else {
									if (right.isSelected()) {
										foo.setSelected(false);
									} else {
										foo.setSelected(false);
									}
								}
							}
						}

						// The category is marked only when all its jobs are marked, which with at
						// most one mark happens only for a category with a single job.
						if (!right.getName().equals(rightParent.getName())) {
							int selectCount = 0;
							Boolean canAdd=true;
							for (int i = 0; i < rightItems.size(); i++) {
								Object item = rightItems.get(i);
								if (item instanceof Property) {
									Property foo = (Property) item;
									if (foo.isSelected()) {
										selectendIndex= i; 
										if(selectedProperties.size()<2){  //当前第三级大类只能选1项
											canAdd=true;
										}else{
											if(selectendIndex!=selectedIndex)
											{
												
												canAdd=false;
												right.setSelected(false);
												selectedProperties.remove(right);
												 
											}else{
												selectendIndex = -1;
												canAdd = true;
											}
										}
										selectCount++;
									}
								}
								if (selectCount == children.size()) {
									rightParent.setSelected(true);
								} else {
									rightParent.setSelected(false);
								}
								rightAdapter.notifyDataSetChanged();
							}
							
							
							// 将选中或者已经选中，但是还未保存的item显示出来
							for (int k = 0; k < rightItems.size(); k++) {
								Object item = rightItems.get(k);
								if (item instanceof Property) {
									Property property1 = (Property) item;
									if (property1.isSelected()) {
									 if(canAdd){
										if (!selectedProperties.contains(property1)) {
											 property1.setSelected(true);
											 selectedProperties.add(property1);
										     }
									 	}else{
											property1.setSelected(false);
											ToastUtils.show(JobPositionDataSingleActivity.this, "只能选择一个职能");
											break;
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
	 public void onResume(){
			// This action bar layout has no save button, so the choice leaves only through finish.
			ActionBarHelper.setupCustomActionBar(this, getSupportActionBar(), "选择职能", true, false, R.layout.activity_actionbar_none);//不带保存按钮
			super.onResume();
	 }

	 @Override
	 public void finish() {
		// The picked job goes back as the multi-choice picker hands its choice: under "editList".
		resultList.clear();
		// Only held picks that are still marked go back; with none, no result is set and the
		// caller sees RESULT_CANCELED. setResult runs before super.finish so that the caller
		// receives it.
		for (Property picked : selectedProperties) {
			if (picked.isSelected()) {
				resultList.add(picked);
			}
		}
		if (resultList.size() > 0) {
			setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("editList", resultList));
		}
		super.finish();
	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the overridden finish, so it returns the choice as well.
			finish();
			ActivityUtils.afterFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	 
		 
}
