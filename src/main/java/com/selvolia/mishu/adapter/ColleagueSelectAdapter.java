package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.AddVFriActivity;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Colleagues the user may ask to confirm a work experience: name, job title and a check mark that
 * a tap on the row turns on or off. The listener hears whether every row is now checked.
 */
public class ColleagueSelectAdapter extends BaseAdapter {

	private final Context context;
	private final AddVFriActivity.SelectChangeListener listener;
	private final List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
	private final Set<ConnectionBaseDto> checked = new HashSet<ConnectionBaseDto>();

	public ColleagueSelectAdapter(Context context, AddVFriActivity.SelectChangeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(List<ConnectionBaseDto> colleagues) {
		rows.clear();
		checked.clear();
		if (colleagues != null) {
			rows.addAll(colleagues);
		}
		notifyDataSetChanged();
	}

	/** The checked rows, in the list's order. */
	public List<ConnectionBaseDto> getCheckedFriends() {
		List<ConnectionBaseDto> result = new ArrayList<ConnectionBaseDto>();
		for (ConnectionBaseDto row : rows) {
			if (checked.contains(row)) {
				result.add(row);
			}
		}
		return result;
	}

	public void selectAll() {
		checked.addAll(rows);
		notifyDataSetChanged();
	}

	public void unselectAll() {
		checked.clear();
		notifyDataSetChanged();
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
				checked.contains(row) ? R.drawable.candidate_selected : R.drawable.candidate_no_selected);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checked.remove(row)) {
					checked.add(row);
				}
				notifyDataSetChanged();
				listener.onSelectChanged(checked.size() == rows.size());
			}
		});
		return convertView;
	}
}
