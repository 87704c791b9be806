package com.selvolia.mishu.pullloadmore;

/**
 * Told whether the list of a CustomPullDownView shows its first row at the top.
 */
public interface OnListViewTopListener {
	void onIsListViewTop(boolean isTop);
}
