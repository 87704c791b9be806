package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.CreateTeamActivity;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends to pick from, by first letter: a tap on a row selects or unselects that friend (one at a
 * time unless multi-select), and the listener hears the selection after every change.
 */
public class FriendAdapter extends BaseAdapter {

	private final Context context;
	final int pageCode;
	private final CreateTeamActivity.SelectionListener listener;
	private final List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
	private final List<ConnectionBaseDto> selected = new ArrayList<ConnectionBaseDto>();
	private boolean multiSelect;

	public FriendAdapter(Context context, int pageCode, CreateTeamActivity.SelectionListener listener) {
		this.context = context;
		this.pageCode = pageCode;
		this.listener = listener;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setData(List<ConnectionBaseDto> friends) {
		rows.clear();
		rows.addAll(friends);
		notifyDataSetChanged();
	}

	/** The friends selected, in the order they were picked. */
	public ArrayList<ConnectionBaseDto> getSelectedList() {
		return new ArrayList<ConnectionBaseDto>(selected);
	}

	/** These friends (matched by userId) are the selection from now on. */
	public void setSelectedList(List<ConnectionBaseDto> list) {
		selected.clear();
		for (ConnectionBaseDto one : list) {
			for (ConnectionBaseDto row : rows) {
				if (row.userId == one.userId && !selected.contains(row)) {
					selected.add(row);
				}
			}
		}
		changed();
	}

	public void setSelectedConns(List<ConnectionBaseDto> list) {
		setSelectedList(list);
	}

	/** Selects the friend of this id (as a tap on the row would, were they not selected). */
	public void selectUser(int userId) {
		for (ConnectionBaseDto row : rows) {
			if (row.userId == userId && !selected.contains(row)) {
				toggle(row);
			}
		}
	}

	/** The first position whose letter is the given one, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).sortLetters != null && rows.get(i).sortLetters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	final void toggle(ConnectionBaseDto row) {
		if (!selected.remove(row)) {
			if (!multiSelect) {
				selected.clear();
			}
			selected.add(row);
		}
		changed();
	}

	private void changed() {
		notifyDataSetChanged();
		if (listener != null) {
			listener.onSelected(getSelectedList());
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
		}
		final ConnectionBaseDto row = rows.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(row.name);
		((TextView) convertView.findViewById(R.id.friend_title)).setText(row.sortLetters);
		Button check = (Button) convertView.findViewById(R.id.friend_relation);
		check.setVisibility(View.VISIBLE);
		check.setEnabled(true);
		check.setText(selected.contains(row) ? R.string.friend_selected : R.string.friend_select);
		View.OnClickListener tap = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(row);
			}
		};
		check.setOnClickListener(tap);
		convertView.setOnClickListener(tap);
		return convertView;
	}
}
