package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selvolia.mishu.R;

import java.util.ArrayList;

/**
 * The choices of one education field (EducationSecondActivity): a row each, the tapped one
 * ({@link #select}) checked, or before any tap the one matching the current value (the hint).
 */
public class EducationAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> items;
	private final String hint;
	/** The tapped row; -1 before a tap. */
	public int select = -1;

	public EducationAdapter(Context context, ArrayList<String> items, String hint) {
		this.context = context;
		this.items = items;
		this.hint = hint;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_education_choice, parent, false));
		row.setText(getItem(position));
		row.setChecked(select >= 0 ? select == position : getItem(position).equals(hint));
		return row;
	}
}
