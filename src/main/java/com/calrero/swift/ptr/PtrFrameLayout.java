package com.calrero.swift.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 下拉刷新容器：一个头部加一个内容视图。内容在顶部时下拉把两者一起拉下，松手时过了刷新线就开始刷新
 * （RefreshHandler.onRefreshBegin），refreshComplete 后收回。
 */
public class PtrFrameLayout extends ViewGroup {

	public static final int STATUS_INIT = 1;
	public static final int STATUS_PREPARE = 2;
	public static final int STATUS_LOADING = 3;
	public static final int STATUS_COMPLETE = 4;

	private View header;
	private View content;
	private RefreshHandler handler;
	private float resistance = 1.7f;
	private float ratioToRefresh = 1.2f;
	private int durationToClose = 200;
	private int durationToCloseHeader = 1000;
	private boolean canPullToRefresh = true;
	private boolean pullToRefresh;
	private boolean keepHeaderWhenRefresh = true;
	private boolean disableWhenHorizontalMove;

	private int status = STATUS_INIT;
	private int currentPos;
	private int headerHeight;
	private float lastX, lastY, downX, downY;
	private boolean dragging, preventForHorizontal, pendingAutoRefresh;
	private final int touchSlop;
	private final ScrollChecker scrollChecker = new ScrollChecker();

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPtrHandler(RefreshHandler handler) {
		this.handler = handler;
	}

	/** Finger distance per pixel of pull. */
	public void setResistance(float resistance) {
		this.resistance = resistance;
	}

	public void setCanPullToRefresh(boolean canPullToRefresh) {
		this.canPullToRefresh = canPullToRefresh;
	}

	/** The refresh line, as a multiple of the header's height. */
	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		this.ratioToRefresh = ratio;
	}

	/** Time to slide back when released above the refresh line. */
	public void setDurationToClose(int duration) {
		this.durationToClose = duration;
	}

	/** Time to slide the header away after refreshComplete. */
	public void setDurationToCloseHeader(int duration) {
		this.durationToCloseHeader = duration;
	}

	/** true: refresh as soon as the pull crosses the line; false: when released past it. */
	public void setPullToRefresh(boolean pullToRefresh) {
		this.pullToRefresh = pullToRefresh;
	}

	public void setKeepHeaderWhenRefresh(boolean keep) {
		this.keepHeaderWhenRefresh = keep;
	}

	/** A move that is first horizontal goes to the content, not to the pull. */
	public void disableWhenHorizontalMove(boolean disable) {
		this.disableWhenHorizontalMove = disable;
	}

	public void setHeaderView(View view) {
		if (header != null) {
			removeView(header);
		}
		header = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public View getHeaderView() {
		return header;
	}

	public View getContentView() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public boolean isRefreshing() {
		return status == STATUS_LOADING;
	}

	/** Takes the child that is not the header as the content; call after the settings. */
	public void prepare() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != header) {
				content = getChildAt(i);
			}
		}
		if (header != null) {
			header.bringToFront();
		}
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		prepare();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (header != null) {
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = header.getMeasuredHeight();
		}
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop() + currentPos;
		if (header != null) {
			header.layout(left, top - headerHeight, left + header.getMeasuredWidth(), top);
		}
		if (content != null) {
			content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
		}
		if (pendingAutoRefresh && headerHeight > 0) {
			pendingAutoRefresh = false;
			post(new Runnable() {
				@Override
				public void run() {
					autoRefresh(true, 0);
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (!isEnabled() || content == null || header == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			preventForHorizontal = false;
			scrollChecker.abort();
			super.dispatchTouchEvent(e);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getX() - lastX;
			float dy = e.getY() - lastY;
			lastX = e.getX();
			lastY = e.getY();
			if (disableWhenHorizontalMove && !dragging && !preventForHorizontal) {
				float mx = Math.abs(e.getX() - downX), my = Math.abs(e.getY() - downY);
				if (mx > touchSlop && mx > my) {
					preventForHorizontal = true;
				}
			}
			if (preventForHorizontal) {
				return super.dispatchTouchEvent(e);
			}
			boolean moveDown = dy > 0;
			boolean canPullDown = canPullToRefresh && status != STATUS_COMPLETE
					&& (handler == null || handler.checkCanDoRefresh(this, content, header));
			if ((moveDown && canPullDown) || (!moveDown && currentPos > 0)) {
				if (!dragging) {
					dragging = true;
					sendCancelEvent(e);
				}
				movePos(dy / resistance);
				return true;
			}
			return super.dispatchTouchEvent(e);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (currentPos > 0) {
				onRelease();
			} else if (status == STATUS_PREPARE) {
				status = STATUS_INIT;
			}
			if (dragging) {
				dragging = false;
				return true;
			}
			return super.dispatchTouchEvent(e);
		default:
			return super.dispatchTouchEvent(e);
		}
	}

	private void sendCancelEvent(MotionEvent e) {
		MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private int offsetToRefresh() {
		return (int) (headerHeight * ratioToRefresh);
	}

	private void movePos(float delta) {
		int to = Math.max(0, Math.round(currentPos + delta));
		int change = to - currentPos;
		if (change == 0) {
			return;
		}
		currentPos = to;
		if (header != null) {
			header.offsetTopAndBottom(change);
		}
		if (content != null) {
			content.offsetTopAndBottom(change);
		}
		invalidate();
		if (status == STATUS_INIT && currentPos > 0) {
			status = STATUS_PREPARE;
		}
		if (status == STATUS_PREPARE && pullToRefresh && dragging && currentPos >= offsetToRefresh()) {
			startRefresh();
		}
		if (currentPos == 0 && (status == STATUS_COMPLETE || status == STATUS_PREPARE && !dragging)) {
			status = STATUS_INIT;
		}
		onPositionChanged(currentPos, offsetToRefresh(), status);
	}

	private void onRelease() {
		if (status == STATUS_PREPARE && currentPos >= offsetToRefresh()) {
			startRefresh();
		} else if (status == STATUS_LOADING) {
			scrollChecker.scrollTo(keepHeaderWhenRefresh ? headerHeight : 0, durationToClose);
		} else {
			scrollChecker.scrollTo(0, durationToClose);
		}
	}

	private void startRefresh() {
		status = STATUS_LOADING;
		onPositionChanged(currentPos, offsetToRefresh(), status);
		scrollChecker.scrollTo(keepHeaderWhenRefresh ? headerHeight : 0, durationToClose);
		if (handler != null) {
			handler.onRefreshBegin(this);
		}
	}

	/** Ends a refresh: the header slides away. */
	public void refreshComplete() {
		if (status != STATUS_LOADING) {
			return;
		}
		status = STATUS_COMPLETE;
		onPositionChanged(currentPos, offsetToRefresh(), status);
		if (currentPos == 0) {
			status = STATUS_INIT;
			onPositionChanged(currentPos, offsetToRefresh(), status);
		} else {
			scrollChecker.scrollTo(0, durationToCloseHeader);
		}
	}

	/** Starts a refresh without a pull: the header slides in over duration ms (at once when atOnce). */
	public void autoRefresh(boolean atOnce, int duration) {
		if (status != STATUS_INIT) {
			return;
		}
		if (headerHeight == 0) {
			pendingAutoRefresh = true;
			requestLayout();
			return;
		}
		status = STATUS_PREPARE;
		if (atOnce) {
			movePos(headerHeight - currentPos);
			startRefresh();
		} else {
			status = STATUS_LOADING;
			onPositionChanged(currentPos, offsetToRefresh(), status);
			scrollChecker.scrollTo(headerHeight, duration);
			if (handler != null) {
				handler.onRefreshBegin(this);
			}
		}
	}

	/** For headers that follow the pull: the offset, the refresh line and the status. */
	protected void onPositionChanged(int position, int refreshLine, int status) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		scrollChecker.abort();
	}

	private class ScrollChecker implements Runnable {
		private final Scroller scroller = new Scroller(getContext());
		private int lastY;

		void scrollTo(int to, int duration) {
			abort();
			int distance = to - currentPos;
			if (distance == 0) {
				settle();
				return;
			}
			lastY = 0;
			scroller.startScroll(0, 0, 0, distance, Math.max(0, duration));
			post(this);
		}

		void abort() {
			removeCallbacks(this);
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
		}

		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			movePos(y - lastY);
			lastY = y;
			if (more && !scroller.isFinished()) {
				post(this);
			} else {
				settle();
			}
		}

		private void settle() {
			if (currentPos == 0 && status != STATUS_LOADING && status != STATUS_INIT) {
				status = STATUS_INIT;
				onPositionChanged(currentPos, offsetToRefresh(), status);
			}
		}
	}
}
