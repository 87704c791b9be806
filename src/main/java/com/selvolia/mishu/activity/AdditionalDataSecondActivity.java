package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;

import java.util.ArrayList;

/**
 * Picks one of the texts given ("list"), the one shown now ("text") checked; the pick goes back
 * as "itemdata".
 */
public class AdditionalDataSecondActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = getIntent().getStringArrayListExtra("list");
		if (items == null) {
			items = new ArrayList<String>();
		}
		ListView list = new ListView(this);
		list.setId(R.id.listview);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
		list.setItemChecked(items.indexOf(getIntent().getStringExtra("text")), true);
		list.setOnItemClickListener(this);
		setContentView(list);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "请选择", true, false, R.layout.activity_actionbar_none);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("itemdata", items.get(position)));
		finish();
		ActivityUtils.finishTransition(this);
	}
}
