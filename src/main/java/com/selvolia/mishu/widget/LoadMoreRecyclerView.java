package com.selvolia.mishu.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its listener for the next page when, with auto load on, a scroll ends
 * with the last item in view. One load runs at a time: finishLoadMore ends it and says whether
 * more pages remain; after finishLoadMore(false) no further load is asked for.
 */
public class LoadMoreRecyclerView extends RecyclerView {

	private LoadMoreListener loadMoreListener;
	private boolean autoLoadMore;
	private boolean loading;
	private boolean hasMore = true;

	public LoadMoreRecyclerView(Context context) {
		super(context);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoLoadMoreEnable(boolean enable) {
		this.autoLoadMore = enable;
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void finishLoadMore(boolean hasMore) {
		this.loading = false;
		this.hasMore = hasMore;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE && autoLoadMore && hasMore && !loading && loadMoreListener != null
				&& lastItemVisible()) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	private boolean lastItemVisible() {
		LayoutManager manager = getLayoutManager();
		Adapter adapter = getAdapter();
		if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
			return false;
		}
		return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}
}
