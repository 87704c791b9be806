package com.selvolia.mishu.adapter;

import android.content.Context;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.MessageList;

import java.util.List;

/** Unread messages about feeds: who and what; the list is the caller's, kept by reference. */
public class MessageListAdapter extends CommonAdapter<MessageList.MessageDetail> {

	public MessageListAdapter(Context context, int layoutId, List<MessageList.MessageDetail> messages) {
		super(context, layoutId, messages);
	}

	@Override
	protected void convert(ViewHolder holder, MessageList.MessageDetail item, int position) {
		holder.setText(R.id.home_item_title, item.name);
		holder.setText(R.id.home_item_desc, item.feedMsg);
	}
}
