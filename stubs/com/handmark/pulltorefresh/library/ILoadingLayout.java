// Stand-in for Android-PullToRefresh's ILoadingLayout: the labels and image of a header or footer (the same working code as com.calrero.swift.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * The labels and the image of a pull-to-refresh header or footer.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
