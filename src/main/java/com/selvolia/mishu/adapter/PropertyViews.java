package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;

/** One row of the pickers' lists: the property's name, in the highlight colour when marked. */
final class PropertyViews {

	private PropertyViews() {
	}

	static View bind(Context context, View convertView, ViewGroup parent, Property property, boolean marked) {
		TextView text = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_choice_text, parent, false));
		text.setText(property.name);
		text.setTextColor(context.getResources().getColor(marked ? R.color.onboard_selected : R.color.onboard_text));
		return text;
	}
}
