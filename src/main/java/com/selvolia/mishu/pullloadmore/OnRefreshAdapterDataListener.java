package com.selvolia.mishu.pullloadmore;

/**
 * Told when the user has pulled the list of a CustomPullDownView down to load more (older) rows.
 */
public interface OnRefreshAdapterDataListener {
	void onRefreshing(int position);
}
