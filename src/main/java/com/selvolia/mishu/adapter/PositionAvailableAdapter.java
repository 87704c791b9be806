package com.selvolia.mishu.adapter;

import android.content.Context;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Position;

/** The rows of PositionAvailableCardView: each recommended position's title and company. */
public class PositionAvailableAdapter extends CommonAdapter<Position> {

	public PositionAvailableAdapter(Context context) {
		super(context, R.layout.item_position_list);
	}

	@Override
	protected void convert(ViewHolder holder, Position item, int position) {
		holder.setText(R.id.position_title, item.getTitle());
		holder.setText(R.id.position_company, item.getCompanyInfo() == null ? "" : item.getCompanyInfo().getNameString());
	}
}
