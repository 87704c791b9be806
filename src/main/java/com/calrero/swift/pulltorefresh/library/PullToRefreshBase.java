package com.calrero.swift.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 / 上拉加载的基类：一个可滚动视图（子类 createRefreshableView 给出），上有头部、下有尾部。
 * 视图到顶（或到底）时拖动把头部（或尾部）拉出，拉过头部高度松手就刷新；onRefreshComplete 后收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls refresh. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** FLIP turns the arrow over at the release point; ROTATE spins the image while refreshing. */
	public enum AnimationStyle {
		ROTATE, FLIP
	}

	public enum Orientation {
		VERTICAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0, STATE_PULL_TO_REFRESH = 1, STATE_RELEASE_TO_REFRESH = 2,
			STATE_REFRESHING = 3;

	protected T mRefreshableView;
	private FrameLayout refreshableViewWrapper;
	private LoadingLayout headerLayout, footerLayout;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private int state = STATE_RESET;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private int touchSlop;
	private float initialY, lastX, lastY;
	private boolean beingDragged;
	private Runnable scrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null, AnimationStyle.FLIP);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, AnimationStyle.FLIP);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null, AnimationStyle.FLIP);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		super(context);
		this.mode = mode;
		init(context, null, style);
	}

	private void init(Context context, AttributeSet attrs, AnimationStyle style) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		headerLayout = new LoadingLayout(context, true, style);
		footerLayout = new LoadingLayout(context, false, style);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullEnd();

	protected abstract boolean isReadyForPullStart();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		if (!isRefreshing()) {
			scrollTo(0, 0);
		}
	}

	public Mode getMode() {
		return mode;
	}

	/** The direction of the pull (or setRefreshing) that is refreshing or was last. */
	public Mode getCurrentMode() {
		return currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Labels and image set through it go to the header, the footer, or both. */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (includeStart) {
			layouts.add(headerLayout);
		}
		if (includeEnd) {
			layouts.add(footerLayout);
		}
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : layouts) {
					l.setLastUpdatedLabel(label);
				}
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				for (LoadingLayout l : layouts) {
					l.setLoadingDrawable(drawable);
				}
			}

			@Override
			public void setPullLabel(CharSequence label) {
				for (LoadingLayout l : layouts) {
					l.setPullLabel(label);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : layouts) {
					l.setRefreshingLabel(label);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : layouts) {
					l.setReleaseLabel(label);
				}
			}
		};
	}

	/** Refreshes from the start as if pulled, sliding the header in. */
	public void setRefreshing() {
		setRefreshing(true);
	}

	/** Refreshes as if pulled (from the start unless only the end may pull); the header slides in when doScroll. */
	public void setRefreshing(boolean doScroll) {
		if (isRefreshing()) {
			return;
		}
		currentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		startRefreshing(doScroll);
	}

	/** Ends the refresh: the header or footer slides away. */
	public void onRefreshComplete() {
		if (isRefreshing()) {
			state = STATE_RESET;
			headerLayout.reset();
			footerLayout.reset();
			smoothScrollTo(0, null);
		}
	}

	private void startRefreshing(boolean doScroll) {
		state = STATE_REFRESHING;
		LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
		layout.refreshing();
		if (doScroll) {
			int to = currentMode == Mode.PULL_FROM_END ? footerLayout.getHeight() : -headerLayout.getHeight();
			smoothScrollTo(to, new Runnable() {
				@Override
				public void run() {
					callRefreshListener();
				}
			});
		} else {
			callRefreshListener();
		}
	}

	private void callRefreshListener() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// header above and footer below the visible area: negative padding, and the wrapped view as tall as this view
		final int height = h;
		post(new Runnable() {
			@Override
			public void run() {
				setPadding(getPaddingLeft(), -headerLayout.getHeight(), getPaddingRight(), -footerLayout.getHeight());
				LayoutParams lp = (LayoutParams) refreshableViewWrapper.getLayoutParams();
				if (lp.height != height) {
					lp.height = height;
					refreshableViewWrapper.requestLayout();
				}
			}
		});
	}

	private boolean isReadyForPull() {
		return mode.permitsPullFromStart() && isReadyForPullStart() || mode.permitsPullFromEnd() && isReadyForPullEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			beingDragged = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			if (isReadyForPull()) {
				initialY = lastY = event.getY();
				lastX = event.getX();
				beingDragged = false;
			}
		} else if (action == MotionEvent.ACTION_MOVE && !beingDragged && isReadyForPull()) {
			float dy = event.getY() - lastY;
			float dx = event.getX() - lastX;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy >= 1f && mode.permitsPullFromStart() && isReadyForPullStart()) {
					lastY = event.getY();
					beingDragged = true;
					currentMode = Mode.PULL_FROM_START;
				} else if (dy <= -1f && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
					lastY = event.getY();
					beingDragged = true;
					currentMode = Mode.PULL_FROM_END;
				}
			}
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				initialY = lastY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged) {
				lastY = event.getY();
				pullEvent();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == STATE_RELEASE_TO_REFRESH && (onRefreshListener != null || onRefreshListener2 != null)) {
					startRefreshing(true);
				} else {
					state = STATE_RESET;
					headerLayout.reset();
					footerLayout.reset();
					smoothScrollTo(0, null);
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void pullEvent() {
		int value;
		int size;
		LoadingLayout layout;
		if (currentMode == Mode.PULL_FROM_END) {
			value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
			size = footerLayout.getHeight();
			layout = footerLayout;
		} else {
			value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
			size = headerLayout.getHeight();
			layout = headerLayout;
		}
		scrollTo(0, value);
		if (value != 0) {
			if (size >= Math.abs(value)) {
				if (state != STATE_PULL_TO_REFRESH) {
					state = STATE_PULL_TO_REFRESH;
					layout.pullToRefresh();
				}
			} else if (state != STATE_RELEASE_TO_REFRESH) {
				state = STATE_RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		}
	}

	private void smoothScrollTo(final int to, final Runnable then) {
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		final int from = getScrollY();
		final long start = System.currentTimeMillis();
		final long duration = 200L;
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) duration);
				scrollTo(0, Math.round(from + (to - from) * t));
				if (t < 1f) {
					postDelayed(this, 16L);
				} else {
					scrollRunnable = null;
					if (then != null) {
						then.run();
					}
				}
			}
		};
		post(scrollRunnable);
	}
}
