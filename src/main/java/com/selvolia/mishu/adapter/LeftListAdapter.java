package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;

import java.util.List;

/** The first level of a two-list picker (provinces, job categories): names, the selected one marked. */
public class LeftListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> items;
	private int selectedPosition;

	public LeftListAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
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
		return PropertyViews.bind(context, convertView, parent, (Property) items.get(position),
				position == selectedPosition);
	}
}
