package com.calrero.swift.widget.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新头、附加头部和加载更多尾部的 RecyclerView：在顶部下拉过刷新头高度松手时 LoadingListener.onRefresh，
 * 滚到底停下时 onLoadMore；refreshComplete / loadMoreComplete / setNoMore 结束。
 */
public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int TYPE_REFRESH_HEADER = -5;
	private static final int TYPE_FOOTER = -3;
	private static final int TYPE_HEADER_BASE = 100000;

	private final List<View> headerViews = new ArrayList<View>();
	private final LinearLayout refreshHeader;
	private final View refreshContent;
	private final ImageView arrow;
	private final View refreshProgress;
	private final TextView refreshText;
	private final View footer;
	private final View footerProgress;
	private final TextView footerText;
	private LoadingListener loadingListener;
	private Adapter wrappedAdapter;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean refreshing, loadingData, noMore;
	private int refreshProgressStyle, loadingMoreProgressStyle;
	private float lastY = -1;

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		refreshHeader = new LinearLayout(context);
		refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshContent = inflater.inflate(R.layout.swift_refresh_header, refreshHeader, false);
		refreshHeader.addView(refreshContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		arrow = (ImageView) refreshContent.findViewById(R.id.swift_refresh_arrow);
		refreshProgress = refreshContent.findViewById(R.id.swift_refresh_progress);
		refreshText = (TextView) refreshContent.findViewById(R.id.swift_refresh_text);
		refreshText.setText(R.string.swift_pull_to_refresh);
		footer = inflater.inflate(R.layout.swift_load_more_footer, null, false);
		footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerProgress = footer.findViewById(R.id.swift_load_more_progress);
		footerText = (TextView) footer.findViewById(R.id.swift_load_more_text);
		footer.setVisibility(View.GONE);
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			footer.setVisibility(View.GONE);
		}
	}

	/** The refresh header's progress indicator; every style shows the system progress bar. */
	public void setRefreshProgressStyle(int style) {
		refreshProgressStyle = style;
	}

	/** The load-more footer's progress indicator; every style shows the system progress bar. */
	public void setLoadingMoreProgressStyle(int style) {
		loadingMoreProgressStyle = style;
	}

	public void setArrowImageView(int resId) {
		arrow.setImageResource(resId);
	}

	/** A view shown under the refresh header, above the rows; add it before setAdapter. */
	public void addHeaderView(View view) {
		headerViews.add(view);
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrappedAdapter = adapter;
		super.setAdapter(adapter == null ? null : new HeaderFooterAdapter());
		if (adapter != null) {
			adapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					getAdapter().notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					getAdapter().notifyItemRangeChanged(start + 1 + headerViews.size(), count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					getAdapter().notifyItemRangeInserted(start + 1 + headerViews.size(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					getAdapter().notifyItemRangeRemoved(start + 1 + headerViews.size(), count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					getAdapter().notifyDataSetChanged();
				}
			});
		}
	}

	/** true shows the refreshing header (without asking the listener); false is refreshComplete. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			this.refreshing = true;
			showRefreshing();
			setHeaderHeight(headerContentHeight());
		} else {
			refreshComplete();
		}
	}

	public void refreshComplete() {
		refreshing = false;
		arrow.setVisibility(View.VISIBLE);
		refreshProgress.setVisibility(View.GONE);
		refreshText.setText(R.string.swift_pull_to_refresh);
		animateHeaderTo(0);
		loadingData = false;
		setNoMore(false);
	}

	public void loadMoreComplete() {
		loadingData = false;
		if (!noMore) {
			footer.setVisibility(View.GONE);
		}
	}

	/** true: the footer says there is no more and loading more stops. */
	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
		loadingData = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.swift_no_more);
		footer.setVisibility(noMore ? View.VISIBLE : View.GONE);
	}

	private void showRefreshing() {
		arrow.setVisibility(View.GONE);
		refreshProgress.setVisibility(View.VISIBLE);
		refreshText.setText(R.string.swift_refreshing);
	}

	private int headerContentHeight() {
		refreshContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int h = refreshContent.getMeasuredHeight();
		return h > 0 ? h : (int) (56 * getResources().getDisplayMetrics().density);
	}

	private int headerHeight() {
		return refreshContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = refreshContent.getLayoutParams();
		lp.height = Math.max(0, height);
		refreshContent.setLayoutParams(lp);
	}

	private void animateHeaderTo(int height) {
		ValueAnimator animator = ValueAnimator.ofInt(headerHeight(), height);
		animator.setDuration(300L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private boolean isOnTop() {
		return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (lastY == -1) {
			lastY = e.getRawY();
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getRawY() - lastY;
			lastY = e.getRawY();
			if (pullRefreshEnabled && !refreshing && isOnTop() && (deltaY > 0 || headerHeight() > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / 2));
				if (headerHeight() > headerContentHeight()) {
					refreshText.setText(R.string.swift_release_to_refresh);
					arrow.setRotation(180f);
				} else {
					refreshText.setText(R.string.swift_pull_to_refresh);
					arrow.setRotation(0f);
				}
				if (headerHeight() > 0) {
					return false;
				}
			}
			break;
		default:
			lastY = -1;
			if (pullRefreshEnabled && !refreshing && headerHeight() > 0) {
				arrow.setRotation(0f);
				if (headerHeight() > headerContentHeight()) {
					refreshing = true;
					showRefreshing();
					animateHeaderTo(headerContentHeight());
					if (loadingListener != null) {
						loadingListener.onRefresh();
					}
				} else {
					animateHeaderTo(0);
				}
			}
			break;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingData || noMore
				|| refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
		int total = lm.getItemCount();
		if (total > 0 && lm.findLastVisibleItemPosition() >= total - 1 && lm.getChildCount() < total) {
			loadingData = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.swift_refreshing);
			footer.setVisibility(View.VISIBLE);
			loadingListener.onLoadMore();
		}
	}

	/** refresh header, added headers, the rows, the load-more footer. */
	@SuppressWarnings("unchecked")
	private class HeaderFooterAdapter extends Adapter<ViewHolder> {

		private int headers() {
			return 1 + headerViews.size();
		}

		@Override
		public int getItemCount() {
			return headers() + wrappedAdapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_REFRESH_HEADER;
			}
			if (position < headers()) {
				return TYPE_HEADER_BASE + position - 1;
			}
			int p = position - headers();
			if (p < wrappedAdapter.getItemCount()) {
				return wrappedAdapter.getItemViewType(p);
			}
			return TYPE_FOOTER;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_REFRESH_HEADER) {
				return new SimpleHolder(refreshHeader);
			}
			if (viewType == TYPE_FOOTER) {
				return new SimpleHolder(footer);
			}
			if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
				return new SimpleHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
			}
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int p = position - headers();
			if (p >= 0 && p < wrappedAdapter.getItemCount()) {
				wrappedAdapter.onBindViewHolder(holder, p);
			}
		}
	}

	private static class SimpleHolder extends ViewHolder {
		SimpleHolder(View itemView) {
			super(itemView);
		}
	}
}
