package com.calrero.swift.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.R;

/**
 * 包住一个 ListView，加上"加载更多"的页脚：滚到底（或点页脚）时向 LoadMoreHandler 要下一页，
 * 由 loadMoreFinish / loadMoreError 结束。
 */
public class LoadMoreListViewContainer extends FrameLayout implements LoadMoreContainer {

	private ListView listView;
	private View footerView;
	private LoadMoreStateListener footerState;
	private LoadMoreHandler handler;
	private AbsListView.OnScrollListener onScrollListener;
	private boolean isLoading;
	private boolean hasMore = true;
	private boolean autoLoadMore = true;
	private boolean showLoadingForFirstPage;
	private boolean firstPage = true;
	private boolean error;

	public LoadMoreListViewContainer(Context context) {
		super(context);
	}

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
			}
		}
		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (onScrollListener != null) {
						onScrollListener.onScrollStateChanged(view, scrollState);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (onScrollListener != null) {
						onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
					if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
						onReachBottom();
					}
				}
			});
		}
	}

	private void onReachBottom() {
		if (isLoading || error || !hasMore || !autoLoadMore) {
			return;
		}
		startLoadMore();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		onScrollListener = l;
	}

	public void setLoadMoreHandler(LoadMoreHandler handler) {
		this.handler = handler;
		if (handler != null && footerState != null) {
			handler.onLoadMoreStateChanged(footerState);
		}
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/** Whether the footer shows "loading" while the first page loads. */
	public void setShowLoadingForFirstPage(boolean show) {
		this.showLoadingForFirstPage = show;
	}

	public void useDefaultFooter() {
		setLoadMoreView(new DefaultFooter(getContext()));
	}

	/** The footer under the list; when it is a LoadMoreStateListener it hears the states. A click loads more. */
	public void setLoadMoreView(View view) {
		if (listView == null) {
			return;
		}
		if (footerView != null) {
			listView.removeFooterView(footerView);
		}
		footerView = view;
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading && hasMore) {
					error = false;
					startLoadMore();
				}
			}
		});
		listView.addFooterView(footerView);
		footerState = view instanceof LoadMoreStateListener ? (LoadMoreStateListener) view : null;
		if (footerState != null) {
			footerState.onLoadFinish(true, hasMore);
			if (handler != null) {
				handler.onLoadMoreStateChanged(footerState);
			}
		}
	}

	/** Footer background colour and, unless 0, text colour of the default footer. */
	public void setLoadMoreBackground(int colorRes, int textColorRes) {
		if (footerView != null) {
			footerView.setBackgroundResource(colorRes);
			if (textColorRes != 0 && footerView instanceof DefaultFooter) {
				((DefaultFooter) footerView).text.setTextColor(getResources().getColor(textColorRes));
			}
		}
	}

	public void setIsLoading(boolean loading) {
		isLoading = loading;
		if (loading && footerState != null && (!firstPage || showLoadingForFirstPage)) {
			footerState.onLoading();
		}
	}

	public void startLoadMore() {
		if (isLoading) {
			return;
		}
		setIsLoading(true);
		if (handler != null) {
			handler.onLoadMore();
		}
	}

	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		isLoading = false;
		error = false;
		firstPage = false;
		this.hasMore = hasMore;
		if (footerState != null) {
			footerState.onLoadFinish(emptyResult, hasMore);
		}
	}

	@Override
	public void loadMoreError(int errorCode, String errorMessage) {
		isLoading = false;
		error = true;
		if (footerState != null) {
			footerState.onLoadError(errorCode, errorMessage);
		}
	}

	/** Ends a loading that brought no answer; more may still be loaded. */
	public void finishLoadMore() {
		isLoading = false;
		if (footerState != null) {
			footerState.onLoadFinish(false, hasMore);
		}
	}

	/** Back to the first page: nothing loading, more to load. */
	public void resetLoadMore() {
		isLoading = false;
		error = false;
		hasMore = true;
		firstPage = true;
		if (footerState != null) {
			footerState.onLoadFinish(true, true);
		}
	}

	/** Progress and text; hidden while there is nothing to say. */
	static class DefaultFooter extends LinearLayout implements LoadMoreStateListener {
		private final View content;
		private final View progress;
		final TextView text;

		DefaultFooter(Context context) {
			super(context);
			content = LayoutInflater.from(context).inflate(R.layout.swift_load_more_footer, this, false);
			addView(content);
			progress = content.findViewById(R.id.swift_load_more_progress);
			text = (TextView) content.findViewById(R.id.swift_load_more_text);
		}

		private void show(boolean loading, String message) {
			content.setVisibility(message == null ? View.GONE : View.VISIBLE);
			progress.setVisibility(loading ? View.VISIBLE : View.GONE);
			text.setText(message);
		}

		@Override
		public void onLoading() {
			show(true, getContext().getString(R.string.swift_refreshing));
		}

		@Override
		public void onWaitToLoadMore() {
			show(false, getContext().getString(R.string.swift_load_more));
		}

		@Override
		public void onLoadFinish(boolean emptyResult, boolean hasMore) {
			if (emptyResult) {
				show(false, null);
			} else if (hasMore) {
				onWaitToLoadMore();
			} else {
				show(false, getContext().getString(R.string.swift_no_more));
			}
		}

		@Override
		public void onLoadError(int errorCode, String errorMessage) {
			show(false, errorMessage);
		}
	}
}
