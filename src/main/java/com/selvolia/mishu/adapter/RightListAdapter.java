package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvolia.mishu.model.Property;

import java.util.List;

/** The second level of a two-list picker (cities, job titles): names, the selected ones marked. */
public class RightListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> items;

	public RightListAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Property property = (Property) items.get(position);
		return PropertyViews.bind(context, convertView, parent, property, property.isSelected());
	}
}
