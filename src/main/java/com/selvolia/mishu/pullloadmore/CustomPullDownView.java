package com.selvolia.mishu.pullloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A list (its child) that loads older rows when pulled down at its top: a loading view shows
 * above it while the listener loads, until refreshComplete() says the load is done. Used by the
 * message pages, whose newest rows are at the bottom.
 */
public class CustomPullDownView extends LinearLayout {

	private View topView;
	private AbsListView listView;
	private OnListViewTopListener topListener;
	private OnRefreshAdapterDataListener refreshListener;
	private boolean topViewInitialize;
	private boolean closeTopAllowRefresh = true;
	private boolean hasBottomViewWithoutScroll;
	private boolean refreshing;
	private float downY;
	private final int touchSlop;

	public CustomPullDownView(Context context) {
		this(context, null);
	}

	public CustomPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER);
		int h = (int) (48 * getResources().getDisplayMetrics().density);
		top.addView(new ProgressBar(context), new LayoutParams(h * 2 / 3, h * 2 / 3));
		top.setVisibility(GONE);
		topView = top;
		addView(topView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, h));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				listView = (AbsListView) getChildAt(i);
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int first, int visible, int total) {
						if (topListener != null) {
							topListener.onIsListViewTop(isListTop());
						}
					}
				});
			}
		}
	}

	/** Whether the loading view shows from the start (the first load). */
	public void setTopViewInitialize(boolean show) {
		topViewInitialize = show;
		topView.setVisibility(show ? VISIBLE : GONE);
		refreshing = show;
	}

	/** Whether pulling may load again after the loading view was closed. */
	public void setIsCloseTopAllowRefersh(boolean allow) {
		closeTopAllowRefresh = allow;
	}

	/** Whether a footer below the list stays put when it scrolls. */
	public void setHasbottomViewWithoutscroll(boolean has) {
		hasBottomViewWithoutScroll = has;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		topListener = listener;
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		refreshListener = listener;
	}

	public int getTopViewHeight() {
		return topView.getLayoutParams().height;
	}

	/** The load is done: the loading view closes. */
	public void refreshComplete() {
		refreshing = false;
		topView.setVisibility(GONE);
	}

	private boolean isListTop() {
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return !refreshing && isListTop() && event.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (!refreshing && event.getY() - downY > getTopViewHeight() && refreshListener != null) {
				refreshing = true;
				topView.setVisibility(VISIBLE);
				refreshListener.onRefreshing(0);
			}
		}
		return true;
	}
}
