package com.selvolia.mishu.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list of connections (people the user knows): the rows of CommonFriendsAdapter without their
 * relation button.
 */
public class ConnectionAdapter extends CommonFriendsAdapter {

	public ConnectionAdapter(Context context) {
		super(context, 0);
		setShowOperation(false);
	}

	/** The list showing these people. */
	public ConnectionAdapter(Context context, List<?> people) {
		this(context);
		setData(people);
	}
}
