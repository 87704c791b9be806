package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ManagerDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of people (friends, followed headhunters and companies): name, title and company, and the
 * row's action when shown. The page code says which list the rows belong to (2014 new friends,
 * 2017 followed headhunters, 2018 followed companies, ...).
 */
public class CommonFriendsAdapter extends BaseAdapter {

	private final Context context;
	final int pageCode;
	private final List<ManagerDto> rows = new ArrayList<ManagerDto>();
	private boolean showOperation;
	private boolean showRelation;
	private boolean fewRowsAtTop;
	private String clickCode;

	public CommonFriendsAdapter(Context context, int pageCode) {
		this.context = context;
		this.pageCode = pageCode;
	}

	/** Whether the rows show their action (add, follow). */
	public void a(boolean showOperation) {
		this.showOperation = showOperation;
		notifyDataSetChanged();
	}

	/** Whether the rows show the relation to the user. */
	public void c(boolean showRelation) {
		this.showRelation = showRelation;
	}

	/** Whether the list shows at its top with only a few rows. */
	public void b(boolean fewRowsAtTop) {
		this.fewRowsAtTop = fewRowsAtTop;
	}

	/** The trace code of a click on a row. */
	public void a(String clickCode) {
		this.clickCode = clickCode;
	}

	/** Adds a page of people after the rows shown. */
	public void a(List<? extends ManagerDto> people) {
		if (people != null) {
			rows.addAll(people);
		}
		notifyDataSetChanged();
	}

	/** Adds a page of friends after the rows shown. */
	public void b(List<? extends ManagerDto> friends) {
		a(friends);
	}

	/** The relation to one user changed (a broadcast or a page's result). */
	public void a(int userId, int relation) {
		for (ManagerDto row : rows) {
			if (row.userId == userId) {
				row.relation = relation;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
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
		ManagerDto row = rows.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(row.name);
		((TextView) convertView.findViewById(R.id.friend_title)).setText(
				row.company == null ? row.title : row.title == null ? row.company : row.title + " | " + row.company);
		convertView.findViewById(R.id.friend_operation).setVisibility(showOperation ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
