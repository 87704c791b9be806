package com.selvolia.mishu.activity.connection;

import com.selvolia.mishu.fragment.ConnectionFragment;

/** The connections hub of company users: the user's connections by kind, with their counts. */
public class ConnectionListFragment extends ConnectionFragment {

	public static ConnectionListFragment create() {
		return new ConnectionListFragment();
	}
}
