package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends to pick from: name, job title and a check mark. In multi-select a tap on a row checks or
 * unchecks it, otherwise it checks that row alone; the listener then hears the tapped row.
 */
public class FriendAdapter extends BaseAdapter {

	private final Context context;
	private final View.OnClickListener listener;
	private final List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
	private final ArrayList<ConnectionBaseDto> selected = new ArrayList<ConnectionBaseDto>();
	private boolean multiSelect;

	/** mode: the caller's code for the list (kept as given). */
	public FriendAdapter(Context context, int mode, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setData(List<ConnectionBaseDto> friends) {
		rows.clear();
		if (friends != null) {
			rows.addAll(friends);
		}
		notifyDataSetChanged();
	}

	/** Checks the rows of these people (matched by user id). */
	public void setSelectedConns(List<ConnectionBaseDto> conns) {
		for (ConnectionBaseDto conn : conns) {
			selectUser(conn.userId);
		}
	}

	/** Checks the row of this user, if listed. */
	public void selectUser(int userId) {
		for (ConnectionBaseDto row : rows) {
			if (row.userId == userId && !selected.contains(row)) {
				if (!multiSelect) {
					selected.clear();
				}
				selected.add(row);
			}
		}
		notifyDataSetChanged();
	}

	/** The checked people, in the order they were checked. */
	public ArrayList<ConnectionBaseDto> getSelectedList() {
		return selected;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public ConnectionBaseDto getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_colleague_select, parent, false);
		}
		final ConnectionBaseDto row = rows.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(row.name);
		((TextView) convertView.findViewById(R.id.friend_title)).setText(row.jobTitle);
		((ImageView) convertView.findViewById(R.id.select_iv)).setImageResource(
				selected.contains(row) ? R.drawable.candidate_selected : R.drawable.candidate_no_selected);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.remove(row)) {
					if (!multiSelect) {
						selected.clear();
					}
					selected.add(row);
				}
				notifyDataSetChanged();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return convertView;
	}
}
