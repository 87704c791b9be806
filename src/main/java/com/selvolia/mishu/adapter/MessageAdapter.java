package com.selvolia.mishu.adapter;

import android.content.Context;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.LetterBean;

import java.util.List;

/** The conversations of a letters list: the other side's name, the last letter and the unread count. */
public class MessageAdapter extends CommonAdapter<LetterBean.PriMsg> {

	public MessageAdapter(Context context, int layoutId, List<LetterBean.PriMsg> messages) {
		super(context, layoutId, messages);
	}

	public void setItems(List<LetterBean.PriMsg> messages) {
		setData(messages);
	}

	@Override
	protected void convert(ViewHolder holder, LetterBean.PriMsg item, int position) {
		holder.setText(R.id.tv_letter_name, item.name);
		holder.setText(R.id.tv_letter_message, item.lastMessage);
		holder.setText(R.id.tv_letter_unread, item.unReadCnt > 0 ? String.valueOf(item.unReadCnt) : "");
	}
}
