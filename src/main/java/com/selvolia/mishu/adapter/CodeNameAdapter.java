package com.selvolia.mishu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.CodeNamePair;

import java.util.List;

/** The options of a filter popup, kept by reference; the selected one in the highlight colour. */
public class CodeNameAdapter extends CommonAdapter<CodeNamePair> {

	private int selectedPosition;

	public CodeNameAdapter(Context context, List<CodeNamePair> options) {
		super(context, R.layout.item_choice_text, options);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(ViewHolder holder, CodeNamePair item, int position) {
		holder.setText(R.id.choice_text, item.getNameString());
		((TextView) holder.getView(R.id.choice_text)).setTextColor(mContext.getResources().getColor(
				position == selectedPosition ? R.color.color_ff8b26 : R.color.onboard_text));
	}
}
