package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.SecretaryMessageDto;

import java.util.List;

/** The secretary's messages, oldest first: each a card (R.id.winginfo) with its title and text. */
public class SecretaryMessageAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<SecretaryMessageDto> messages;

	public SecretaryMessageAdapter(Activity activity, List<SecretaryMessageDto> messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_sys_message, parent, false);
			convertView.setId(R.id.winginfo);
		}
		SecretaryMessageDto m = messages.get(position);
		((TextView) convertView.findViewById(R.id.message_title)).setText(m.cardTitle != null ? m.cardTitle : m.title);
		((TextView) convertView.findViewById(R.id.message_content)).setText(m.message);
		convertView.findViewById(R.id.red_dot).setVisibility(View.GONE);
		return convertView;
	}
}
