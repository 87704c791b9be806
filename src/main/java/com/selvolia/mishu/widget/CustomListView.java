/*
 * A ListView that adds a pull-down header for refresh and an optional footer for loading more
 * rows, driven by two integer states held in headState and footerState. Touch moves in
 * onTouchEvent walk the header through pulling (1), release to refresh (0), refreshing (2) and
 * resting (3), shifting it with its top padding, and a release in state 0 calls the refresh
 * listener. Scroll callbacks track the visible range, and when the list comes to rest with its
 * last row on screen they set the footer to loading (1) and call the load-more listener, or to
 * tap-to-load (2) when auto-load is off. Callers end each cycle with onRefreshComplete or
 * finishRefresh and with onLoadFinish, finishLoadMore or resetFooter, which return both states to
 * rest.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.AdapterDataGlobal;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.NetworkStatusUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * 描述:带下拉刷新的控件
 *
 * @see ListView
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    // 表示状态的参数
    public int headState;
    /**
     * Footer state read by updateFooter: 1 is loading, 2 waits for a tap, 3 is the auto-load idle
     * look; while it is 1 the scroll and click triggers do nothing and onTouchEvent skips the
     * header drag.
     */
    int footerState;
    // 下拉距离与头部偏移的比例
    private static final int TAPTIP_SPAN = 3;
    // 是否能上拉下拉
    boolean canLoadMore = false;
    /**
     * Turned on by setOnRefreshListener; while false, onTouchEvent skips all header handling and
     * hands events straight to ListView.
     */
    boolean canRefresh = false;
    //是否自动加载更多
    private boolean autoLoadMore = true;
    //刷新后是否移动到第一位，默认不移
    private boolean moveToFirstAfterRefresh = false;
    // 布局填充器
    private LayoutInflater inflater;
    // 第一条的位置
    private int firstVisibleItem;
    // 末尾条目的位置
    private int lastVisibleItem;
    // 最后一条数据的位置
    private int lastItemIndex;
    // Y轴按下时的值
    private int touchStartY;
    // Headview 的真实高度和真实宽度
    private int headerHeight;
    // headerView
    public LinearLayout headerView;
    private int headerWidth;
    // FooterView
    private View footerView;
    // 是否可以滑动
    private boolean scrollable;
    // 是否已记录按下位置
    private boolean pulling;
    // header里面的控件
    private ImageView arrowImage;
    // header转动的标记
    private boolean shouldFlip;
    // header里面的控件
    private ProgressBar headProgress;
    private TextView headTipsText;
    /**
     * Stamped with the current time by setAdapter and onRefreshComplete; every header state in
     * updateHeader sets it to GONE.
     */
    private TextView lastUpdatedText;
    // 转动动画
    private RotateAnimation flipUpAnim;
    /**
     * Built by initAnimations as the reverse of flipUpAnim; updateHeader plays it when the header
     * drops from state 0 back to 1, which shouldFlip signals.
     */
    private RotateAnimation flipDownAnim;
    /**
     * Set only by markNoMoreData and never cleared here; it hides the arrow, swaps the header
     * texts for fixed Chinese strings and stops the drag and refresh-complete paths from calling
     * setSelection(0).
     */
    private boolean noMoreData = false;
    private ProgressBar footerProgress;
    private TextView footerText;
    // 外部定义的监听者
    private OnRefreshListener refreshListener;
    /**
     * Called by notifyLoadMore; setOnLoadListener also turns canLoadMore on and creates the
     * footer.
     */
    private OnLoadMoreListener loadListener;

    /**
     * All three constructors end in init, so the header, the scroll listener and the arrow
     * animations exist however the view is created.
     */
    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * The footer is created only when no footer view is attached, so a repeated true does not add
     * a second one; false detaches footerView, and turning it on again later inflates a fresh
     * footer.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // 初始化上拉
        if (canLoadMore && this.getFooterViewsCount() == 0) {
            initFooter();
        } else if (!canLoadMore) {
            this.removeFooterView(footerView);
        }
    }

    /**
     * Also turns load more off and removes the footer; from then on the flag changes the header
     * texts, see updateHeader.
     */
    public void markNoMoreData() {
        noMoreData = true;
        setCanLoadMore(false);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setAutoLoadMore(boolean mAutoLoadMore) {
        this.autoLoadMore = mAutoLoadMore;
    }

    public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
        this.moveToFirstAfterRefresh = moveToFirstItemAfterRefresh;
    }

    /**
     * Needs the footer to exist, which holds once setCanLoadMore(true) or setOnLoadListener has
     * run; footerState is left as it is.
     */
    public void showFooterLoading() {
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.p2refresh_doing_end_refresh);
    }

    /**
     * Also called by updateFooter when no network is available, so it can replace the loading text
     * set a moment earlier; footerState is left as it is.
     */
    public void showFooterFailed() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.p2refresh_end_load_more_fail);
    }

    /**
     * Unlike showFooterFailed it first turns load more back on, which rebuilds the footer if it
     * had been removed, so the failure text and the tap target are on screen again.
     */
    public void showFooterFailedRetry() {
        if (!canLoadMore) {
            setCanLoadMore(true);
        }
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.p2refresh_end_load_more_fail);
        footerText.setVisibility(View.VISIBLE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** The name some callers give the load-more listener. */
    public interface OnLoadListener extends OnLoadMoreListener {
    }

    /**
     * The inflater must exist before initHeader runs. The list registers itself as its own scroll
     * listener, so a caller's setOnScrollListener would replace the tracking that load more relies
     * on; initAnimations(0) picks the default 250 ms.
     */
    private void init(Context context) {
        this.setCacheColorHint(context.getResources().getColor(R.color.transparent));

        inflater = LayoutInflater.from(context);

        initHeader();

        setOnScrollListener(this);

        initAnimations(0);

    }

    /**
     * layout initialize
     */
    private void initHeader() {
        // Inflated without a parent, so it has no layout params and measureView falls back to
        // MATCH_PARENT by WRAP_CONTENT.
        headerView = (LinearLayout) inflater.inflate(R.layout.listview_head, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        headProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        headTipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured before any layout pass so its natural height is known; a top padding of minus
        // that height then pushes it fully out of sight, e.g. a height of 60 gives padding -60.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        Logger.log("size", "width:" + headerWidth + " height:" + headerHeight);
        // Added as a non-selectable header with no data object; headState 3 marks it as hidden at
        // rest.
        addHeaderView(headerView, null, false);
        headState = 3;
    }

    /**
     * layout initialize
     */
    private void initFooter() {
        // Builds the footer in its loading look and attaches a FooterClickListener; footerState
        // starts at 3 with auto-load and at 2 without, and updateFooter later draws the matching
        // text.
        footerView = inflater.inflate(R.layout.listview_footer_more, null);
        footerView.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) footerView.findViewById(R.id.load_more);
        footerView.setOnClickListener(new FooterClickListener(this));
        addFooterView(footerView);
        if (autoLoadMore) {
            footerState = 3;
        } else {
            footerState = 2;
        }
        footerText.setText(R.string.p2refresh_doing_end_refresh);
        footerText.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * A non-positive time falls back to 250 ms. Both rotations pivot on the arrow's centre and
     * keep their end angle through fillAfter, so the arrow stays turned by 180 degrees after
     * flipUpAnim until flipDownAnim or clearAnimation resets it.
     */
    private void initAnimations(int time) {
        if (time <= 0) {
            time = 250;
        }
        LinearInterpolator mLinearInterpolator = new LinearInterpolator();
        flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnim.setInterpolator(mLinearInterpolator);
        flipUpAnim.setDuration(time);
        flipUpAnim.setFillAfter(true);
        flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnim.setInterpolator(mLinearInterpolator);
        flipDownAnim.setDuration(time);
        flipDownAnim.setFillAfter(true);
    }

    /**
     * Width comes from getChildMeasureSpec against an unspecified parent of size 0; height is
     * exact when the params give a positive pixel height and unspecified otherwise, so
     * WRAP_CONTENT, a negative constant, yields the content's natural height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Both indices subtract 2, so they are equal exactly when firstVisibleItem +
        // visibleItemCount equals totalItemCount, that is when the last row of the list is on
        // screen; e.g. first 10, visible 5, total 15 gives 13 and 13.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1 - 1;// 为什么这里要-2, TAT,
        this.lastItemIndex = totalItemCount - 1 - 1;
        if (totalItemCount > visibleItemCount) {
            scrollable = true;
        } else {
            scrollable = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                ImageOptions.pause();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Starting a touch scroll closes an open feed comment box: the home tab bar comes
                // back and the feeds' and MyFeeds' comment inputs close.
                if (AdapterDataGlobal.tabHomeAct != null && !AdapterDataGlobal.tabHomeAct.isTabHomeVisible) {
                    AdapterDataGlobal.tabHomeAct.setTabBarHidden(false);
                    AdapterDataGlobal.feedsFragment.switchDetailView(false, 0, 0, "", false,0);
                }
                if (AdapterDataGlobal.myFeedActivity != null) {
                    AdapterDataGlobal.myFeedActivity.hideCommentInput();
                }
                ImageOptions.resume();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                ImageOptions.resume();
                break;
        }
        // 满足这2个条件,就直接进行下一页的数据加载
        if (canLoadMore) {
            if (lastVisibleItem == lastItemIndex && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && footerState != 1) {
                if (autoLoadMore) {
                    if (canRefresh) {
                        if (headState != 2) {
                            footerState = 1;
                            this.notifyLoadMore();
                            updateFooter();
                        }
                    } else {
                        footerState = 1;
                        this.notifyLoadMore();
                        updateFooter();
                    }
                } else {
                    footerState = 2;
                    updateFooter();
                }
            }
        } else {
            // With load more off, a footer that is still visible is hidden and detached on each
            // scroll-state change.
            if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
                Logger.print("this.removeFooterView(endRootView);...");
                footerView.setVisibility(View.GONE);
                this.removeFooterView(footerView);
            }
        }
    }

    /**
     * Redraws the footer for footerState only while load more is on: states 1 and 3 look the same,
     * with progress and loading text, and 2 shows the tap prompt without progress. The network
     * check then runs in every case and puts up the failure text when offline.
     */
    private void updateFooter() {
        if (canLoadMore) {
            switch (footerState) {
                case 1://正在加载
                    footerText.setText(R.string.p2refresh_doing_end_refresh);
                    footerText.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    footerText.setText(R.string.p2refresh_end_click_load_more);
                    footerText.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //自动加载更多
                    footerText.setText(R.string.p2refresh_doing_end_refresh);
                    footerText.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
        if (!NetworkStatusUtils.isNetworkAvailable(LPApplication.getInstance())) {
            this.showFooterFailed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Header handling runs only with refresh on. A null event counts as a release: it ends the
        // gesture through the same transitions as ACTION_UP and the method returns true.
        if (canRefresh) {
            // While a load-more is running the header is left alone and events go straight to
            // ListView.
            if (canLoadMore && footerState == 1) {
                return ev == null ? true : super.onTouchEvent(ev);
            }
            if (ev != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A pull starts only when the first row, the header, is on screen;
                        // touchStartY anchors every later drag distance.
                        if (firstVisibleItem == 0 && !pulling) {
                            pulling = true;
                            touchStartY = (int) ev.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.print("UP");
                        // Releasing in state 1, short of the threshold, snaps the header back to
                        // 3; releasing in state 0 moves to 2 and calls the refresh listener.
                        // States 2, 3 and 4 are left unchanged.
                        if (headState != 2 && headState != 4 && headState != 3) {
                            if (headState == 1) {
                                headState = 3;
                                updateHeader();
                            } else if (headState == 0) {
                                headState = 2;
                                updateHeader();
                                this.notifyRefresh();
                            } else {
                                headState = 3;
                                updateHeader();
                            }
                        }
                        // Clearing pulling means the next gesture needs a fresh anchor.
                        pulling = false;
                        shouldFlip = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int touchY = (int) ev.getY();
                        // A drag that began lower in the list starts pulling once the first row
                        // scrolls into view, anchored at the current y.
                        if (!pulling && firstVisibleItem == 0) {
                            pulling = true;
                            touchStartY = touchY;
                        }
                        if (headState != 2 && pulling && headState != 4) {
                            // In state 0, dragging back under the threshold returns to 1, with the
                            // flip-back animation because shouldFlip is set, and dragging up to or
                            // above the start hides the header. setSelection(0) keeps the list
                            // pinned at the top while the header is pulled.
                            if (headState == 0) {
                                if (!noMoreData) {
                                    setSelection(0);
                                }
                                if (((touchY - touchStartY) / TAPTIP_SPAN < headerHeight) && (touchY - touchStartY) > 0) {
                                    headState = 1;
                                    updateHeader();
                                } else if (touchY - touchStartY <= 0) {
                                    headState = 3;
                                    updateHeader();
                                }
                            }
                            if (headState == 1) {
                                if (!noMoreData) {
                                    setSelection(0);
                                }
                                // Threshold example: with headerHeight 60 and TAPTIP_SPAN 3, a
                                // drag of 180 px or more enters state 0, while 179 px gives 59 and
                                // stays in 1.
                                if ((touchY - touchStartY) / TAPTIP_SPAN >= headerHeight) {
                                    headState = 0;
                                    shouldFlip = true;
                                    updateHeader();
                                } else if (touchY - touchStartY <= 0) {
                                    headState = 3;
                                    updateHeader();
                                }
                            }
                            // From rest, any downward drag enters state 1; the checks run one
                            // after another, so a single move can pass through several states.
                            if (headState == 3) {
                                if (touchY - touchStartY > 0) {
                                    headState = 1;
                                    updateHeader();
                                }
                            }
                            if (headState == 1) {
                                // The header opens at one third of the drag: padding is
                                // -headerHeight + drag / 3, e.g. height 60 and drag 90 give -30,
                                // half the header shown.
                                headerView.setPadding(0, -1 * headerHeight + (touchY - touchStartY) / TAPTIP_SPAN, 0, 0);
                            }
                            if (headState == 0) {
                                // Same padding formula as state 1, so past the threshold the
                                // header is pushed further down, e.g. height 60 and drag 240 give
                                // 20 px of space above it.
                                headerView.setPadding(0, (touchY - touchStartY) / TAPTIP_SPAN - headerHeight, 0, 0);
                            }
                        }
                        break;
                }
                return super.onTouchEvent(ev);
            } else {
                if (headState != 2 && headState != 4 && headState != 3) {
                    if (headState == 1) {
                        headState = 3;
                        updateHeader();
                    } else if (headState == 0) {
                        headState = 2;
                        updateHeader();
                        this.notifyRefresh();
                    } else {
                        headState = 3;
                        updateHeader();
                    }
                }
                pulling = false;
                shouldFlip = false;
            }
        }
        // True for a null event; otherwise ListView's own handling decides.
        return ev == null ? true : super.onTouchEvent(ev);
    }

    /**
     * Applies headState to the header's views: 0 flips the arrow with the release prompt, 1 shows
     * the pull prompt and flips back when shouldFlip is set, 2 opens the header fully with its
     * progress bar, 3 hides it with negative padding and restores the arrow image. With noMoreData
     * the arrow stays hidden and fixed Chinese texts replace the string resources. Any other value
     * changes nothing.
     */
    public void updateHeader() {
        switch (headState) {
// 放手刷新
            case 0:
                arrowImage.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                headTipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.GONE);

                arrowImage.clearAnimation();
                arrowImage.startAnimation(flipUpAnim);
                headTipsText.setText(R.string.p2refresh_release_refresh);
                if (noMoreData) {
                    arrowImage.setVisibility(View.GONE);
                }
                break;
            // 下拉刷新
            case 1:
                headProgress.setVisibility(View.GONE);
                headTipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.GONE);
                arrowImage.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                if (shouldFlip) {
                    // Cleared here so the flip-back plays once for each return from state 0.
                    shouldFlip = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipDownAnim);
                    headTipsText.setText(R.string.p2refresh_pull_to_refresh);
                } else {
                    headTipsText.setText(R.string.p2refresh_pull_to_refresh);
                }
                if (noMoreData) {
                    headTipsText.setText("加载更多");
                    arrowImage.setVisibility(View.GONE);
                }
                break;
// 刷新
            case 2:
                arrowImage.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
                headerView.setPadding(0, 0, 0, 0);
                headProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                if (noMoreData) {
                    headTipsText.setText("正在加载...");
                } else {
                    headTipsText.setText(R.string.p2refresh_doing_head_refresh);
                }
                lastUpdatedText.setVisibility(View.GONE);
                if (noMoreData) {
                    arrowImage.setVisibility(View.GONE);
                }
                break;
            case 3:
                arrowImage.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                headProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.default_ptr_flip);
                if (noMoreData) {
                    headTipsText.setText("加载更多");
                } else {
                    headTipsText.setText(R.string.p2refresh_pull_to_refresh);
                }
                if (noMoreData) {
                    arrowImage.setVisibility(View.GONE);
                }
                lastUpdatedText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null listener is ignored and refresh stays as it was; a non-null one also switches refresh
     * on.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        if (refreshListener != null) {
            this.refreshListener = refreshListener;
            canRefresh = true;
        }
    }

    /**
     * A null listener is ignored; a non-null one turns load more on and builds the footer if none
     * is attached.
     */
    public void setOnLoadListener(OnLoadMoreListener loadListener) {
        if (loadListener != null) {
            this.loadListener = loadListener;
            canLoadMore = true;
            // 初始化上拉
            if (canLoadMore && getFooterViewsCount() == 0) {
                initFooter();
            }
        }
    }

    /**
     * Calls the listener without touching headState; the touch path sets state 2 before calling
     * it.
     */
    public void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Hides the header (state 3) and stamps the refresh time in a Chinese date pattern with year,
     * month, day, hour and minute; with moveToFirstAfterRefresh on, the list first jumps to
     * position 0 unless noMoreData is set.
     */
    public void onRefreshComplete() {
        if (moveToFirstAfterRefresh && !noMoreData) {
            setSelection(0);
        }
        headState = 3;
        lastUpdatedText.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
                + new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new java.util.Date()));
        updateHeader();
    }

    /**
     * 加载更多状态改变
     */
    final void notifyLoadMore() {
        // The network state is only logged. Without a listener nothing is shown or called, though
        // both shown callers have already set footerState to 1.
        Logger.print("TabPosition onLoadMore  没有网络显示连接网络。。。" + (!NetworkStatusUtils.isNetworkAvailable(LPApplication.getInstance())));
        if (loadListener != null) {
            footerText.setText(R.string.p2refresh_doing_end_refresh);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            loadListener.onLoadMore();
        }
    }

    /**
     * Returns the footer to the idle state that matches the auto-load setting and redraws it; this
     * is what lets the scroll and tap triggers fire again after a load, since both skip while
     * footerState is 1.
     */
    public void resetFooter() {
        if (autoLoadMore) {
            footerState = 3;
        } else {
            footerState = 2;
        }
        updateFooter();
    }

    /**
     * This overloads ListView.setAdapter(ListAdapter) and does not override it, so the last-update
     * text is stamped only for calls whose argument has the static type BaseAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        lastUpdatedText.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
                + new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new java.util.Date()));
        super.setAdapter(adapter);
    }

    public void setDividerHeight(int i) {
        super.setDividerHeight(i);
    }
    /**
     * Ends a load: true leaves load more on with the footer back at rest, false turns it off.
     */
    public void onLoadFinish(boolean hasMore) {
        // With hasMore the footer must already exist, because resetFooter redraws it.
        if (hasMore) {
            resetFooter();
        } else {
            setCanLoadMore(false);
        }
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    public void finishLoadMore() {
        // Does nothing when no footer has been built yet.
        if (footerView != null) {
            resetFooter();
        }
    }

    /** Opens the header in its refreshing state, as after a pull past the threshold. */
    public void showRefreshing() {
        // The refresh listener is not called here.
        headState = 2;
        updateHeader();
    }

    /** A footer click starts a load unless one is running, e.g. after a failure or without auto-load. */
    static class FooterClickListener implements View.OnClickListener {
        /**
         * The list whose package-private load state this click reads and changes.
         */
        private final CustomListView listView;

        FooterClickListener(CustomListView listView) {
            this.listView = listView;
        }

        @Override
        public void onClick(View v) {
            // Unlike the scroll trigger this ignores autoLoadMore and the header state; load more
            // being on and no load running are the only conditions.
            if (listView.canLoadMore && listView.footerState != 1) {
                listView.footerState = 1;
                listView.notifyLoadMore();
                listView.updateFooter();
            }
        }
    }
}
