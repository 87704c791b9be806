package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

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

/**
 * 行业领域单选Activity
 */
public class IndustryDataSingleActivity extends AbstractActivity {
	private String industryCode;
	private String industryName;
	List<Property> properties;
	private ListView listView;
	private List<Property> selectedProperties;
	ArrayList<Property> selectedItems;
	private IndustryListAdapter industryAdapter;
	private List<Object> allItems;
	private int selectedPosition;

	LoadingDialog loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry_single);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			defaultInvisible = getIntent().getBooleanExtra(
					"isDefaultInvisible", false);
		}
		initViews();
		loadIndustries();
	}

	boolean defaultInvisible = false;

	private void loadIndustries() {
		loadingView.show();
		ApiClient.request("/a/n/const/industries.json",
				new HashMap<String, Object>(),
				new IndustryLoadSuccessListener(this),
				new IndustryLoadErrorListener(this));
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
		if ((industryCode != null)&&(!industryCode.equals(""))) {
			selectedProperties.add(prop);
		}
		listView = (ListView) findViewById(R.id.industry);
		allItems = new ArrayList<Object>();
	}

	final void populateList() {

		try {
			properties = PropertyRepository.getIndustries();
			if (properties != null && properties.size() > 0) {
				if (selectedProperties.size() > 0) {
					for (int i = 0; i < selectedProperties.size(); i++) {
						for (int j = 0; j < properties.size(); j++) {
							Property prop = properties.get(j);
							if ((selectedProperties.get(i).getCode())
									.equals(prop.getCode())) {
								prop.setSelected(true);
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
			if (selectedPosition > 0) {
				listView.setSelection(selectedPosition - 1);
			} else {
				listView.setSelection(selectedPosition);
			}
			listView.setOnItemClickListener(new IndustryItemClickListener(this));
		} catch (final Exception e) {
		}
	}

	@Override
	public void onResume() {

		ActionBarHelper.setupCustomActionBar(
								this, getSupportActionBar(),
								"选择行业", true, false,
								R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.afterFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
