package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.SysMessageDto;

import java.util.List;

/**
 * System notices, oldest first. A notice with a detail page ("DETAIL") is a card whose row is
 * R.id.wingdetail, with the unread dot; any other notice is a link row, R.id.link_text. The page
 * tells the rows apart by these ids when one is tapped.
 */
public class SysMessageAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<SysMessageDto> messages;

	public SysMessageAdapter(Activity activity, List<SysMessageDto> messages) {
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "DETAIL".equals(messages.get(position).type_mark) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SysMessageDto m = messages.get(position);
		boolean detail = getItemViewType(position) == 0;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_sys_message, parent, false);
			convertView.setId(detail ? R.id.wingdetail : R.id.link_text);
		}
		String title = m.detail != null && m.detail.title != null ? m.detail.title : m.title;
		((TextView) convertView.findViewById(R.id.message_title)).setText(title);
		((TextView) convertView.findViewById(R.id.message_content)).setText(
				m.detail != null && m.detail.content != null ? m.detail.content : m.content);
		convertView.findViewById(R.id.red_dot).setVisibility(detail && m.status == -1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
