package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.VistorDto;

import java.util.List;

/** The user's recent visitors: name and title. results is the list the page shows last. */
public class VisitorAdapter extends BaseAdapter {

	public static List<VistorDto> results;

	private final Context context;

	public VisitorAdapter(Context context, List<VistorDto> visitors) {
		this.context = context;
		results = visitors;
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_visitor, parent, false);
		}
		VistorDto visitor = results.get(position);
		((TextView) convertView.findViewById(R.id.visitor_name)).setText(visitor.userName);
		((TextView) convertView.findViewById(R.id.visitor_title)).setText(visitor.userTitle);
		return convertView;
	}
}
