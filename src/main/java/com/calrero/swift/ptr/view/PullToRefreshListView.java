/*
 * Wraps a ListView in a pull-to-refresh frame and a load-more container, all inflated from one
 * layout, and passes both gestures to whichever of two listener kinds is registered. The frame
 * asks checkCanDoRefresh whether the list allows a pull, then calls onRefreshBegin. This view is
 * registered as the container's load-more handler, so the container reaches it through onLoadMore.
 * Callers end a refresh with stopRefreshing and report paging through setHasMore,
 * setLoadMoreFinished or setLoadMoreStatus. Error, empty and no-network screens share one
 * ErrorView, which becomes the list's empty view and also decides whether pulling stays enabled.
 */
package com.calrero.swift.ptr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrero.swift.R;
import com.calrero.swift.ptr.PtrClassicFrameLayout;
import com.calrero.swift.ptr.PtrFrameLayout;
import com.calrero.swift.ptr.PtrContentChecker;
import com.calrero.swift.ptr.RefreshHandler;
import com.calrero.swift.ptr.loadmore.LoadMoreContainer;
import com.calrero.swift.ptr.loadmore.LoadMoreListViewContainer;
import com.calrero.swift.ptr.loadmore.LoadMoreHandler;
import com.calrero.swift.ptr.loadmore.LoadMoreStateListener;

/**
 * 下拉刷新、上拉加载更多的ListView，支持设置适配器、监听器以及错误/空数据提示
 */
public class PullToRefreshListView extends LinearLayout implements RefreshHandler, LoadMoreHandler, ErrorView.ErrorReloadListener {
	private PtrClassicFrameLayout ptrFrame;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private BaseAdapter adapter;
	private ErrorView errorView;
	/**
	 * When set, both a pull-down and a load-more call its onRefresh with the frame, and load-more
	 * state changes are passed on to it.
	 */
	private PullRefreshListener listener;

	/**
	 * Overloaded by parameter type with the setter below. The two listeners are stored apart, and
	 * if both are set, both are called.
	 */
	public void setOnPullRefrshLister(PullRefreshListener l) {
		this.listener = l;
	}

	/** Hears refresh and load-more apart, unlike PullRefreshListener. */
	private OnPullRefreshListener pullListener;

	public void setOnPullRefrshLister(OnPullRefreshListener l) {
		this.pullListener = l;
	}

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must run in the constructor, since nearly every public method dereferences listView,
		// ptrFrame or loadMoreContainer.
		initViews();
	}

	private void initViews() {

		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this LinearLayout,
		// which lets the findViewById calls below find them.
		mInflater.inflate(R.layout.ptr_main_layout, this);
		listView = (ListView) findViewById(R.id.rotate_header_list_view);
		// setOverScrollMode exists only from API level 9, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listView.setFastScrollEnabled(false);
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		configurePullToRefresh();
	}

	private void configurePullToRefresh() {
		// Registers this view as the load-more handler, so the container's load-more events arrive
		// in onLoadMore.
		loadMoreContainer.useDefaultFooter();
		loadMoreContainer.setLoadMoreHandler(this);
		loadMoreContainer.setShowLoadingForFirstPage(true);
		// Registers this view as the refresh handler, so the frame calls checkCanDoRefresh and
		// onRefreshBegin.
		ptrFrame.setPtrHandler(this);
		ptrFrame.setResistance(2f);
		ptrFrame.setCanPullToRefresh(true);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
		ptrFrame.setDurationToClose(150);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		ptrFrame.disableWhenHorizontalMove(true);
		// Called only after every setting above has been applied.
		ptrFrame.prepare();

	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(listener);
	}

	public void setCanPullToRefresh(boolean canPullToRefresh) {
		ptrFrame.setCanPullToRefresh(canPullToRefresh);
	}

	public void setDivider(int resId, int dividerHeight) {
		listView.setDivider(getResources().getDrawable(resId));
		listView.setDividerHeight(dividerHeight);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Checks listView rather than the content view passed in, so the list's own scroll
		// position decides whether a pull may start.
		return PtrContentChecker.checkContentCanBePulledDown(frame, listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Only the PullRefreshListener path marks the container as loading; stopRefreshing clears
		// the flag again.
		if (listener != null) {
			loadMoreContainer.setIsLoading(true);
			listener.onRefresh(frame);
		}
		if (pullListener != null) {
			pullListener.onRefreshBegin(frame);
		}
	}

	@Override
	public void onLoadMoreStateChanged(LoadMoreStateListener state) {
		if (listener != null) {
			listener.onLoadMoreStateChanged(state);
		}
	}

	public void showLoadMoreError(int errorCode, String errorMessage) {
		loadMoreContainer.loadMoreError(errorCode, errorMessage);
	}

	public void setAutoLoadMore(boolean an) {
		loadMoreContainer.setAutoLoadMore(an);
	}

	public void setShowLoadingForFirstPage(boolean showLoadingForFirstPage) {
		loadMoreContainer.setShowLoadingForFirstPage(showLoadingForFirstPage);
	}

	public void setLoadMoreView(View view) {
		loadMoreContainer.setLoadMoreView(view);;
	}

	/**
	 * Clears the container's loading flag and then closes the refresh header, ending either
	 * gesture.
	 */
	public void stopRefreshing() {
		loadMoreContainer.setIsLoading(false);
		ptrFrame.refreshComplete();
	}

	public void setHasMore(boolean hasMore) {
		// The flag goes into the same second argument that setLoadMoreFinished uses, so those two
		// methods make the same call.
		loadMoreContainer.loadMoreFinish(false, hasMore);
	}

	/** The same with a reply's flag: 1 there is a next page. */
	public void setHasMore(int hasMore) {
		// Any value other than 1 means no next page, so 0 and 2 both give false.
		setHasMore(hasMore == 1);
	}

	public void setLoadMoreBackground(int colorRes, int textColorRes) {
		loadMoreContainer.setLoadMoreBackground(colorRes, textColorRes);
	}

	public void setLoadMoreFinished(boolean isLoadFinished) {
		loadMoreContainer.loadMoreFinish(false, isLoadFinished);
	}

	public void setLoadMoreStatus(int status) {
		// Only 1 and 0 are handled. Any other status changes nothing.
		if (status == 1) {
			loadMoreContainer.loadMoreFinish(false, true);
		} else if (status == 0) {
			loadMoreContainer.loadMoreFinish(false, false);
		}
	}

	public void showLoadError() {
		String error = getContext().getString(R.string.common_loading_error);
		int imageResId = R.drawable.ic_load_error;
		String bottonResId = getContext().getString(R.string.common_reload_bt);
		showError(error, imageResId, bottonResId);
	}

	public void showError(String message, int imageRes, String buttonStr) {
		// Pulling is turned off and the button is shown. Because no listener is passed, a tap on
		// the button goes to this view.
		showErrorView(message, imageRes, null, true, buttonStr, false);
	}

	public void showEmpty() {
		String error = getContext().getString(R.string.empty_data);
		int imageResId = R.drawable.ic_load_empty;
		showMessage(error, imageResId);
	}

	public void showMessage(String message, int imageRes) {
		// The button is hidden and pulling stays on, so a pull-down is the only way to retry.
		showErrorView(message, imageRes, null, false, null, true);
	}

	public void showErrorWithReload(String message, int imageRes, String buttonStr,
			ErrorView.ErrorReloadListener errorReloadListener) {
		// Both the button and pulling stay enabled. A null errorReloadListener makes this view the
		// button's listener.
		showErrorView(message, imageRes, errorReloadListener, true, buttonStr, true);
	}

	public void showNoNetwork() {
		String error = getContext().getString(R.string.common_not_network_message);
		int imageResId = R.drawable.ic_no_network;
		String buttonStr = getContext().getString(R.string.common_network_setting_bt);
		showErrorView(error, imageResId, null, true, buttonStr, false);
	}

	private void showErrorView(String message, int imageRes, ErrorView.ErrorReloadListener errorReloadListener,
			boolean showBottom, String buttonStr, boolean isPullDown) {
		// This is applied before the view is built. Later calls to setCanPullToRefresh, onLoadMore
		// or stopRefreshingAfter turn pulling back on.
		ptrFrame.setCanPullToRefresh(isPullDown);
		// A single ErrorView is created on first use and reused by every later call.
		if (errorView == null) {
			errorView = new ErrorView(getContext());
		}
		if (showBottom) {
			errorView.setBottomVisibility(View.VISIBLE);
			if (errorReloadListener != null) {
				errorView.setOnReloadListener(errorReloadListener);
			} else {
				errorView.setOnReloadListener(this);
			}
			if (!TextUtils.isEmpty(buttonStr)) {
				errorView.setBottomBTText(buttonStr);
			} else {
				// An empty or null button text falls back to the loading-error string.
				errorView.setBottomBTText(getContext().getString(R.string.common_loading_error));
			}
		} else {
			// INVISIBLE hides the button but keeps its space in the layout.
			errorView.setBottomVisibility(View.INVISIBLE);
		}
		// The view is reused, so an empty message keeps the previous call's text. Likewise, an
		// imageRes of -1 keeps the previous image.
		if (!TextUtils.isEmpty(message)) {
			errorView.setErrorMessage(message);
		}
		if (imageRes != -1) {
			errorView.setImageResource(imageRes);
		}
		LayoutParams textParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		errorView.setLayoutParams(textParams);

		// A view can have only one parent, so a repeated call must detach it before adding it
		// again; otherwise addView would throw.
		ViewParent vp = errorView.getParent();
		if (vp != null && vp instanceof ViewGroup) {
			((ViewGroup) vp).removeView(errorView);
		}
		((ViewGroup) listView.getParent()).addView(errorView);
		// It is added as a sibling of the list, and the ListView shows it in place of the list
		// while the adapter is null or empty.
		listView.setEmptyView(errorView);
	}

	@Override
	public void onLoadMore() {
		if (listener != null) {
			// Pulling is re-enabled here, since an error screen may have turned it off. The
			// PullRefreshListener then receives a load-more through the same onRefresh call as a
			// pull-down.
			ptrFrame.setCanPullToRefresh(true);
			listener.onRefresh(ptrFrame);
		}
		if (pullListener != null) {
			pullListener.onLoadMore(loadMoreContainer);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		if (loadMoreContainer != null) {
			loadMoreContainer.setOnScrollListener(l);
		}
	}

	public void stopRefreshingAfter(boolean isactivieNetQua, int delay) {
		if (ptrFrame != null) {
			// Starts an automatic refresh on the frame with the given flag and delay, then turns
			// pulling back on.
			ptrFrame.autoRefresh(isactivieNetQua, delay);
			setCanPullToRefresh(true);
		}
	}

	/**
	 * 获取当前的Ptrlayout
	 */
	public PtrClassicFrameLayout getPtrFrame() {
		return ptrFrame;
	}

	public void startLoadMore() {
		if (loadMoreContainer != null) {
			loadMoreContainer.startLoadMore();
		}
	}

	public void finishLoadMore() {
		if (loadMoreContainer != null) {
			loadMoreContainer.finishLoadMore();
		}
	}

	public void resetLoadMore() {
		if (loadMoreContainer != null) {
			loadMoreContainer.resetLoadMore();
		}
	}

	/**
	 * Lets a caller tell a pull-down refresh apart from a load-more request.
	 */
	public static interface OnPullRefreshListener {
		void onRefreshBegin(PtrFrameLayout frame);

		void onLoadMore(LoadMoreContainer container);
	}

	/**
	 * Sends both gestures to onRefresh and also passes on load-more state changes.
	 */
	public static interface PullRefreshListener {
		void onRefresh(PtrFrameLayout frame);

		void onLoadMoreStateChanged(LoadMoreStateListener state);
	}
}
