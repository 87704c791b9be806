/*
 * Shows the live page of one event: a header filled from the event's details, two tabs of feeds
 * (official first, then normal), a button for posting and a share action. onCreate reads the event
 * id and asks EventsInfoModel for the details. success fills the header and the follow, sign-up
 * and organizer state that the post button checks, while failed shows the empty view. The static
 * eventId and organizerId are read by the nested listeners and fragments, and openPages counts
 * living pages so that eventId resets only when the last one closes. Posts reach the fragments as
 * EventBus events; each fragment lists its post at once, uploads it, and swaps in the server's
 * copy.
 */
package com.selvolia.mishu.activity.lpevent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.event.EventBus;
import com.calrero.swift.util.NetworkUtils;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.FragmentTabAdapter;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.event.FeedPublishEvent;
import com.selvolia.mishu.event.OfficialEventPublishEvent;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.Feeds;
import com.selvolia.mishu.feeds.ShareCallback;
import com.selvolia.mishu.feeds.list.FeedItemView;
import com.selvolia.mishu.model.EventDetailModel;
import com.selvolia.mishu.model.EventsInfoModel;
import com.selvolia.mishu.model.EventsLiveModel;
import com.selvolia.mishu.model.EventsLiveShareModel;
import com.selvolia.mishu.model.EventsRemoveModel;
import com.selvolia.mishu.model.PublishFeedModel;
import com.selvolia.mishu.net.param.EventDetailParam;
import com.selvolia.mishu.net.param.EventsCardParam;
import com.selvolia.mishu.net.param.LiveEventsParam;
import com.selvolia.mishu.net.param.PublishEventFeedParam;
import com.selvolia.mishu.net.result.EventsInfoResult;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.glide.ImageLoader;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class EventsLiveHomeActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, EventsInfoModel.EventsInfoListener {

    public SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    ViewPager viewPager;

    NormalEventListFragment normalFragment;
    OfficialEventListFragment officialFragment;
    public ImageView fabView;
    private TextView titleView;
    private ImageView backdropView;
    private ImageView companyIconView;
    private ImageView statusView;
    TextView nameView;
    /**
     * -1 until the details load, then 0 for not followed and 1 for followed; the post button
     * ignores taps while it is -1.
     */
    int followState = -1;

    /**
     * This is static, so all instances share it; each instance puts its own back on resume, and it
     * resets to 0 once the last instance is destroyed. If getIntent() is null, onCreate keeps
     * whatever value is left over.
     */
    public static long eventId = 0;
    /**
     * Number of pages created and not yet destroyed; onCreate adds one and onDestroy takes one
     * off.
     */
    private static int openPages = 0;
    /**
     * This page's own event id, kept apart from the shared static.
     */
    private long pageEventId;
    /**
     * 活动举办人id，默认值为-1.
     */
    public static long organizerId = -1;

    /**
     * 活动状态
     */
    private int eventStatus;

    /**
     * 报名状态
     */
    private int regStatus;


    /**
     * Share icon; it stays null until success runs.
     */
    private String iconUrl;

    /**
     * success also sets this true when the user is the organizer, which lets the organizer post
     * without the follow dialog.
     */
    boolean isOfficialUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_events);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Fragment views, and so each tab's first load, are only built after onCreate returns; by
        // then eventId below holds this page's id.
        initActionBar();
        initViews();
        initTabs();
        if (getIntent() != null) {
            // A missing extra gives 0; a null Intent keeps the static's earlier value.
            eventId = getIntent().getLongExtra("flag_event_id", 0);
        }
        pageEventId = eventId;
        openPages++;
        // 0 means no event: the empty view shows and no details are requested. Each tab's load
        // also returns at once on 0.
        if (eventId == 0) {
            showEmptyView(true);
        } else {
            EventsInfoModel model = new EventsInfoModel(EventsLiveHomeActivity.this);
            // The answer comes back through success or failed.
            model.handleRequestInfo(this, new EventDetailParam(eventId));
        }
    }


    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        viewPager = (ViewPager) findViewById(R.id.company_viewpager);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        backdropView = (ImageView) findViewById(R.id.backdrop);
        companyIconView = (ImageView) findViewById(R.id.iv_company_icon);
        nameView = (TextView) findViewById(R.id.tv_company_name);
        fabView = (ImageView) findViewById(R.id.fab_view);
        statusView = (ImageView) findViewById(R.id.im_events_view);
        fabView.setOnClickListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.transparent);
        refreshLayout.setOnRefreshListener(new EventsRefreshListener(this));
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params come from setCustomView below.
        View titleView = inflater.inflate(R.layout.activity_actionbar_topic_title, null);
        actionBar.setCustomView(titleView, new android.support.v7.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //使返回事件生效
        titleView.findViewById(R.id.topic_back).setOnClickListener(this);
        this.titleView = (TextView) titleView.findViewById(R.id.tv_menu_title);
        this.titleView.setText("");
        final ImageView topIcon = (ImageView) titleView.findViewById(R.id.topic_more);
        topIcon.setVisibility(View.VISIBLE);
        topIcon.setOnClickListener(this);
    }

    private void initTabs() {
        normalFragment = new NormalEventListFragment();
        officialFragment = new OfficialEventListFragment();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        // Official is page 0 and normal is page 1, the indexes that selectTab uses and that the
        // fragments pass as their tab.
        adapter.addFragment(officialFragment, getResources().getString(R.string.events_official));
        adapter.addFragment(normalFragment, getResources().getString(R.string.events_normal));
        viewPager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.events_official)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.events_normal)));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventId = pageEventId;
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        appBarLayout.removeOnOffsetChangedListener(this);
        // Only the last page to close zeroes eventId, so other open pages keep theirs.
        if (--openPages == 0) {
            eventId = 0;
        }
        // organizerId goes back to -1 on every destroy, even while other pages remain.
        organizerId = -1;
        // Drops the share callback so that it no longer refers to this page.
        WXEntryActivity.setShareCallback((ShareCallback)null);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.topic_back:
                finish();
                break;
            case R.id.topic_more:
                shareEvent();
                break;
            case R.id.fab_view:
                EventTracker.trackEvent(this, "c", "C000000990");
                // Taps do nothing until the event details have loaded.
                if (followState != -1) {
                    // The follow dialog shows only when all four conditions hold: not followed,
                    // regStatus not 2, not the organizer, not official. A user who doesn't follow
                    // but has regStatus 2 goes straight to posting.
                    if (followState == 0 && regStatus != 2 && !isOrganizer(organizerId) && !isOfficialUser) {
                        // 未关注且未报名
                        dialog = ToastUtil.showDialog(this, null, new PublishDialogClickListener(this));
                        break;
                    }
                    // 已关注/已报名/自己主办/官方用户, 可以发起动态
                    String name = nameView.getText().toString();
                    // The name is the event title shown in the header; posting starts only once it
                    // has text.
                    if (!TextUtils.isEmpty(name)) {
                        Intent intent = new Intent();
                        intent.putExtra("publish_events_official", isOfficialUser);
                        intent.putExtra("publish_events_name", name);
                        intent.putExtra("publish_events", true);
                        intent.setClass(EventsLiveHomeActivity.this, PublishEventsActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    Dialog dialog = null;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (refreshLayout != null) {
            // Pull-to-refresh works only at offset 0, when the app bar is fully expanded.
            refreshLayout.setEnabled(i == 0);
        }
        if (titleView != null) {
            // The offset runs from 0 down to negative values, so the title fades in as the bar
            // collapses: at -140 the alpha is 0.5, and at -280 it is 1.
            ViewHelper.setAlpha(titleView, -i / 280f);
        }
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows or hides the empty view; when it is shown, its message depends on the connection.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
        if (show) {
            // Without a connection, the retry button appears with the no-network message, and its
            // click requests the details and both tabs again. With a connection, the retry button
            // hides and the empty-live message shows.
            if (!NetworkUtils.isConnected(this)) {
                // 无网络连接
                findViewById(R.id.iv_reset_view).setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(R.id.tv_information);
                Drawable top = getResources().getDrawable(R.drawable.ic_no_network);
                top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
                tv.setCompoundDrawables(null, top, null, null);
                tv.setText(getResources().getString(R.string.common_not_network_message));
                findViewById(R.id.iv_reset_view).setOnClickListener(new NoNetworkRetryListener(this));
            } else {
                findViewById(R.id.iv_reset_view).setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.tv_information);
                Drawable top = getResources().getDrawable(R.drawable.topic_delete_icon);
                top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
                tv.setCompoundDrawables(null, top, null, null);
                tv.setText(getResources().getText(R.string.events_live_empty));
            }
        }
    }

    public void selectTab(int tabPosition) {
        // Position 0 switches only if the official fragment is added. Any other position, or 0
        // while the official fragment is not added, switches only if the normal fragment is added.
        if (tabPosition == 0 && officialFragment != null && officialFragment.isAdded()) {
            viewPager.setCurrentItem(tabPosition);
        } else if (normalFragment != null && normalFragment.isAdded()) {
            viewPager.setCurrentItem(tabPosition);
        }
    }

    @Override
    public void success(EventsInfoResult.EventsInfo eventInfo) {
        showEmptyView(false);
        // Setting followState here is what lets the post button's handling run.
        followState = eventInfo.followed ? 1 : 0;
        isOfficialUser = eventInfo.amOfficialUser;
        organizerId = eventInfo.organizerId;
        // The organizer is treated as an official user for posting.
        if (isOrganizer(organizerId)) {
            isOfficialUser = true;
        }
        nameView.setText("" + eventInfo.title);
        titleView.setText("" + eventInfo.title);
        eventStatus = eventInfo.status;
        regStatus = eventInfo.regStatus;
        // Other statuses leave the status image unchanged.
        if (eventStatus == 4) {
            // 已结束
            statusView.setImageResource(R.drawable.ic_status_end);
        } else if (eventStatus == 3) {
            // 进行中
            statusView.setImageResource(R.drawable.ic_status_doing);
        }
        // The header icon loads only when linkIcon has text, yet iconUrl below is built in either
        // case.
        if (!TextUtils.isEmpty(eventInfo.linkIcon)) {
            ImageLoader.load(EventsLiveHomeActivity.this, "https://img.cdn.example/size_120x120/" + eventInfo.linkIcon, R.drawable.event_default, R.drawable.event_default, companyIconView);
        }
        // The post button stays hidden until the details arrive.
        fabView.setVisibility(View.VISIBLE);
        iconUrl = "https://img.cdn.example/img/" + eventInfo.linkIcon;
    }

    private boolean isOrganizer(long organizerId) {
        return ActionBarHelper.getUserId() == organizerId;
    }


    @Override
    public void failed() {
        showEmptyView(true);
    }


    private void shareEvent() {
        String title = nameView.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            Intent intent = new Intent();
            intent.setClass(EventsLiveHomeActivity.this, WXEntryActivity.class);
            intent.putExtra("source", 3);
            intent.putExtra("title", title);
            intent.putExtra("content", "活动直播动态");
            intent.putExtra("iconUrl", iconUrl);
            // Uses the static eventId, which onResume keeps at this page's event.
            intent.putExtra("url", ActionBarHelper.webBaseUrl + "/live/live-feed/?activityId=" + eventId);
            intent.putExtra("resId", R.drawable.event_default);
            intent.putExtra("isShortUrl", true);
            startActivity(intent);
            // Set after starting WXEntryActivity; onShareSuccess then reports the share.
            WXEntryActivity.setShareCallback(new ShareResultListener(this));
        }
    }

    private int touchDownX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move of more than 5 pixels from the down point turns refresh off;
                // for example, down at x=100 and a move to x=106.
                if (Math.abs(event.getX() - touchDownX) > 5) {
                    refreshLayout.setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up turns refresh back on; onOffsetChanged sets it again from the app bar's
                // offset on its next call.
                refreshLayout.setEnabled(true);
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Pull to refresh: both tabs load the event's feeds again. */
    static class EventsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final EventsLiveHomeActivity activity;

        EventsRefreshListener(EventsLiveHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Both fragments exist from initTabs; load itself returns while a fragment is detached
            // or eventId is 0.
            activity.officialFragment.load();
            activity.normalFragment.load();
        }
    }

    /** Without a network: tried again, the event and its feeds load. */
    static class NoNetworkRetryListener implements View.OnClickListener {
        private final EventsLiveHomeActivity activity;

        NoNetworkRetryListener(EventsLiveHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Requests the details again for the shared eventId and reloads both tabs.
            new EventsInfoModel(activity).handleRequestInfo(activity, new EventDetailParam(eventId));
            activity.officialFragment.load();
            activity.normalFragment.load();
        }
    }

    /** Who neither follows nor signed up may post once following: the dialog's button follows the event. */
    static class PublishDialogClickListener implements View.OnClickListener {
        private final EventsLiveHomeActivity activity;

        PublishDialogClickListener(EventsLiveHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Follows the event; on success followState becomes 1, so the next tap of the post
            // button opens the publish page.
            new EventDetailModel(activity).attention(eventId, true, new SubscribeCallback<Object>() {
                @Override
                public void success(Object result) {
                    activity.followState = 1;
                }
            });
        }
    }

    /** The live's link went to WeChat: the share of the live counts, and goes to my feed. */
    static class ShareResultListener implements ShareCallback, EventsLiveShareModel.EventsShareListener {
        private final EventsLiveHomeActivity activity;

        ShareResultListener(EventsLiveHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShareSuccess() {
            // Reports the share of the shared eventId; success then shows a toast.
            new EventsLiveShareModel(activity).handleRequestShare(this, new EventDetailParam(eventId));
        }

        @Override
        public void success() {
            ToastUtil.show(activity, activity.getString(R.string.events_shared));
        }
    }

    /** The official feeds of the event: its organizer's. Their posts show here. */
    public static class OfficialEventListFragment extends LiveFeedsFragment {
        public OfficialEventListFragment() {
            // Path of the official feed page, with tab index 0.
            super("/a/t/activity/official-feed-page.json", 0);
        }

        /**
         * Called through EventBus on the main thread while the fragment is registered; every
         * official post is listed here.
         */
        public void onEventMainThread(OfficialEventPublishEvent event) {
            publish(event.feed, event.param);
        }
    }

    /** The other feeds of the event, its followers' and those signed up. Their posts show here. */
    public static class NormalEventListFragment extends LiveFeedsFragment {
        public NormalEventListFragment() {
            // Path of the normal feed page, with tab index 1.
            super("/a/t/activity/normal-feed-page.json", 1);
        }

        public void onEventMainThread(FeedPublishEvent event) {
            // Events without publishEvents set are ignored by this tab.
            if (event.publishEvents) {
                publish(event.feed, event.param);
            }
        }
    }

    /**
     * A tab of the event's feeds, newest first; a tap opens a feed. A post shows at once and goes
     * out for this event; a long press deletes one's own feed, or, for the organizer, any.
     */
    abstract static class LiveFeedsFragment extends Fragment implements EventsLiveModel.LiveListener {
        /**
         * Request path of this tab's feeds.
         */
        private final String path;
        /**
         * Pager index passed to selectTab after a post.
         */
        private final int tab;
        /**
         * Backing list of the adapter, also changed by publish, its upload callbacks and delete.
         */
        final List<FeedDto> feeds = new ArrayList<>();
        private BaseAdapter adapter;
        private View emptyView;

        LiveFeedsFragment(String path, int tab) {
            this.path = path;
            this.tab = tab;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered from onCreate to onDestroy, which covers the whole fragment life, not
            // only the time its view exists.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_events_live_feeds, container, false);
            emptyView = view.findViewById(R.id.events_feed_empty);
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return feeds.size();
                }

                @Override
                public Object getItem(int position) {
                    return feeds.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View row, ViewGroup parent) {
                    // A new row gets a FeedItemView stored as its tag; recycled rows reuse it.
                    if (row == null) {
                        row = getLayoutInflater().inflate(R.layout.topic_layout_item, parent, false);
                        row.setTag(new FeedItemView(getActivity(), row));
                    }
                    final FeedDto feed = feeds.get(position);
                    ((FeedItemView) row.getTag()).setData(feed);
                    // The listener is set on every bind, so a long press acts on the feed shown
                    // now, not on one from an earlier position.
                    row.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return askDelete(feed);
                        }
                    });
                    return row;
                }
            };
            ((ListView) view.findViewById(R.id.events_feed_list)).setAdapter(adapter);
            // First load once the view exists; refresh and retry call load again.
            load();
            return view;
        }

        void load() {
            // Nothing loads while detached or when there is no event.
            if (getActivity() == null || eventId == 0) {
                return;
            }
            LiveEventsParam param = new LiveEventsParam();
            param.activityId = eventId;
            // Both tabs use the same call with their own path; the answer arrives at success or
            // failed.
            new EventsLiveModel(param, getActivity()).handleOfficialLive(this, path);
        }

        @Override
        public void success(Feeds page) {
            if (getActivity() == null) {
                return;
            }
            ((EventsLiveHomeActivity) getActivity()).stopRefresh();
            // posts still on their way stay on top
            List<FeedDto> sending = new ArrayList<>();
            for (FeedDto feed : feeds) {
                if (feed.getUploadState() == 1) {
                    sending.add(feed);
                }
            }
            feeds.clear();
            feeds.addAll(sending);
            if (page.getDatas() != null) {
                feeds.addAll(page.getDatas());
            }
            show();
        }

        @Override
        public void failed() {
            if (getActivity() != null) {
                ((EventsLiveHomeActivity) getActivity()).stopRefresh();
            }
        }

        private void show() {
            adapter.notifyDataSetChanged();
            // The tab's empty view shows whenever the list is empty.
            emptyView.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /** The post shows on this tab while it goes out for the event. */
        void publish(final FeedDto feed, PublishEventFeedParam param) {
            // The param is tied to this page's event and to the feed's time.
            param.activityId = eventId;
            param.time = feed.getTimeTemp();
            // The post is listed at the top before the upload starts, and its tab is brought
            // forward.
            feeds.add(0, feed);
            show();
            ((EventsLiveHomeActivity) getActivity()).selectTab(tab);
            new PublishFeedModel(getActivity()).sendImageToServer(param, new PublishFeedModel.PublishFeedListener() {
                @Override
                public void success(FeedDto sent) {
                    // The server's copy takes the local one's place; if the local one has left the
                    // list, the result is dropped.
                    int at = feeds.indexOf(feed);
                    if (at >= 0 && getActivity() != null) {
                        feeds.set(at, sent);
                        show();
                    }
                }

                @Override
                public void failed() {
                    // A failed upload removes the local copy and tells the user, but only if it
                    // was still listed.
                    if (feeds.remove(feed) && getActivity() != null) {
                        show();
                        ToastUtil.show(getActivity(), getString(R.string.events_publish_failed));
                    }
                }
            });
        }

        private boolean askDelete(final FeedDto feed) {
            long me = ActionBarHelper.getUserId();
            // Feeds still sending cannot be deleted, nor can feeds the user neither wrote nor
            // organizes the event of; false leaves the long press unconsumed.
            if (feed.getUploadState() == 1 || (feed.getUserId() != me && organizerId != me)) {
                return false;
            }
            ToastUtil.showDialog(getActivity(), getString(R.string.events_delete_confirm), "取消", "删除",
                    (View.OnClickListener) null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new EventsRemoveModel(getActivity()).eventsRemoveThread(new EventsRemoveModel.EventsRemoveListener() {
                                @Override
                                public void success() {
                                    if (feeds.remove(feed) && getActivity() != null) {
                                        show();
                                    }
                                }
                            }, new EventsCardParam(eventId, feed.getId()));
                        }
                    }, true);
            return true;
        }
    }
}
