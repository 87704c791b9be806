package com.selvolia.mishu.fragment;

import android.widget.BaseAdapter;

import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

/** ContactsDistActivity's first tab in "one" mode: all the user's friends. */
public class OneDegreeFragment extends ContactsTabFragment<ConnectionBaseDto> {

	public CommonFriendsAdapter adapter;
	/** The friends shown, which the page's search looks through. */
	public List<ConnectionBaseDto> connections = rows;

	public OneDegreeFragment() {
		super(-1);
	}

	@Override
	protected BaseAdapter createAdapter() {
		adapter = new CommonFriendsAdapter(getActivity(), 2014);
		adapter.setDegreeOne(degreeOne);
		return adapter;
	}

	@Override
	protected void show(List<ConnectionBaseDto> list) {
		super.show(list);
		adapter.setData(rows);
	}
}
