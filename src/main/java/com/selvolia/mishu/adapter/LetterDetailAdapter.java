package com.selvolia.mishu.adapter;

import android.content.Context;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Message;

import java.util.List;

/** A conversation's letters: who wrote each and its text. */
public class LetterDetailAdapter extends CommonAdapter<Message> {

	/** The job card being assessed: the job comment screen's result writes into its attachment. */
	public static Message assessMessage;

	public LetterDetailAdapter(Context context, List<Message> messages) {
		super(context, R.layout.item_feeds_message_list, messages);
	}

	@Override
	protected void convert(ViewHolder holder, Message item, int position) {
		holder.setText(R.id.home_item_title, item.getName());
		holder.setText(R.id.home_item_desc, item.getContext());
	}
}
