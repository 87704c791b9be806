package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.net.param.SearchConnDto;

import java.util.ArrayList;
import java.util.List;

/** The connections a name search found: each row's name and its description. */
public class ConnSearchAdapter extends BaseAdapter {

	private final Context context;
	private final List<SearchConnDto> rows = new ArrayList<SearchConnDto>();

	public ConnSearchAdapter(Context context) {
		this.context = context;
	}

	/** The rows shown from now on (null: none). */
	public void setData(List<SearchConnDto> connections) {
		rows.clear();
		if (connections != null) {
			rows.addAll(connections);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public SearchConnDto getItem(int position) {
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
		SearchConnDto row = rows.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(row.name);
		((TextView) convertView.findViewById(R.id.friend_title)).setText(row.desc != null ? row.desc : row.message);
		convertView.findViewById(R.id.friend_relation).setVisibility(View.GONE);
		return convertView;
	}
}
