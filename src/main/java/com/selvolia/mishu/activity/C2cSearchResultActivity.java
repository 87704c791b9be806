/*
 * Shows the results of one C2C job search as a paged list. onCreate takes the region, industry and
 * job title codes and the keyword from the launching intent, and initViews wires the list and
 * requests page 0. loadData sends these criteria, currentPage and a page size of 20 to the search
 * endpoint. SearchSuccessListener and SearchErrorListener then update the adapter, the empty text
 * and the no-network panel. currentPage and isLoading are shared between the activity and its
 * static listener classes, which reach them through the activity they hold.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.C2cJobAdapter;
import com.selvolia.mishu.model.QueryC2cJobsBack;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

/**
 * C2C职位搜索结果
 */
public class C2cSearchResultActivity extends BaseActivity implements View.OnClickListener {

    C2cJobAdapter adapter;
    PullToRefreshListView listView;
    RelativeLayout noNetEmptyLayout;
    TextView emptyView;
    private Button reloadButton;
    /**
     * Set true only by LastItemVisibleListener before it asks for another page, and cleared by
     * either response listener, so it blocks a second page request while one is in flight.
     */
    protected boolean isLoading;
    private TextView interestLineView;
    private TextView interestView;
    private TextView msgView;
    /**
     * Zero-based page index sent as currentPage; 0 means the adapter's rows are replaced rather
     * than appended.
     */
    int currentPage = 0;
    /**
     * These search criteria are read once in onCreate; an absent extra leaves the field null, and
     * it is put into the request params as it is.
     */
    private String regionCode;
    private String industryCode;
    private String jobCode;
    private String keyword;
    private String fromPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // "from" decides in onResume whether the action bar search button is shown.
        fromPage = getIntent().getStringExtra("from");
        regionCode = getIntent().getStringExtra("dqCodes");
        industryCode = getIntent().getStringExtra("industryCodes");
        jobCode = getIntent().getStringExtra("jobTitleCodes");
        keyword = getIntent().getStringExtra("keyword");
        ViewUtils.initRootView(findViewById(R.id.list_rlview), this);
        initViews();
        Logger.debug("C2cSearchResultActivity mRegionCode::" + regionCode
                + ",mIndustryCode::" + industryCode + ",mJobCode::" + jobCode
                + ",keyword::" + keyword);
    }

    @Override
    protected void onResume() {
        // The action bar is set up again on every resume, and the menu button's visibility and
        // listener are applied to the custom view set up here.
        ActionBarHelper.setup(this, getSupportActionBar(), "搜索结果",
                true, false, R.layout.activity_actionbar_image);
        ImageButton menu = (ImageButton) getSupportActionBar()
                .getCustomView().findViewById(R.id.ib_menu);
        menu.setBackgroundResource(R.drawable.search_selector);
        // Coming from the search form, the search button is hidden, since that form is already the
        // previous screen.
        if ("SearchC2CJobs".equals(fromPage)) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
        menu.setOnClickListener(new MenuClickListener(this));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The exit transition is applied after finish and before super handles the back press.
        this.finish();
        ActivityUtils.finishTransition(this);
        super.onBackPressed();
    }

    private void initViews() {
        adapter = new C2cJobAdapter(C2cSearchResultActivity.this);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText("暂未搜索到相应的职位");

        interestView = (TextView) findViewById(R.id.xingqu);
        interestLineView = (TextView) findViewById(R.id.xingquline);
        msgView = (TextView) findViewById(R.id.msg);
        noNetEmptyLayout = (RelativeLayout) findViewById(R.id.nonetempty);
        reloadButton = (Button) findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);

        // The pull gesture is off, so new pages come from the last-item listener rather than from
        // pulling the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListViewUtils.initListView(listView);

        setListeners();
        // Pauses image loading while the user scrolls by touch (true) but not during a fling
        // (false).
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, false));
        // The first request goes out with currentPage still at 0.
        loadData();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new RefreshListener(C2cSearchResultActivity.this));
        listView.setOnLastItemVisibleListener(new LastItemVisibleListener(C2cSearchResultActivity.this));
        listView.setOnScrollListener(new ScrollListener(C2cSearchResultActivity.this));
    }

    @Override
    public void onClick(View arg0) {
        // The click is reported to the tracing agent before it is handled.
        NBSEventTrace.onClickEvent(arg0);
        switch (arg0.getId()) {
            case R.id.reload:
                // 按钮文字为“重新加载”时，从第一页重新加载
                if ("重新加载".equals(reloadButton.getText().toString())) {
                    // Resetting to 0 makes the success listener replace the rows instead of
                    // appending to them.
                    currentPage = 0;
                    loadData();
                } else {// 去添加联系人
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddFriendsActivity.class);
                    startActivity(intent);
                    ActivityUtils.startTransition((Activity) mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    final void loadData() {
        // Every criterion is sent on every page, so a later page repeats the same search with only
        // currentPage changed.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("currentPage", currentPage);
        params.put("pageSize", 20);
        params.put("dqCodes", regionCode);
        params.put("industryCodes", industryCode);
        params.put("jobTitleCodes", jobCode);
        params.put("keyword", keyword);
        Logger.debug("C2cSearchResultActivity getC2CData currentPage:" + currentPage
                + ",mRegionCode:" + regionCode
                + ",mIndustryCode:" + industryCode + ",mJobCode:" + jobCode
                + ",keyword:" + keyword);
        ApiClient.request("/a/t/c2c/job/search.json", params,
                new SearchSuccessListener(this), new SearchErrorListener(this));

    }

    /** The search button: back to the search form. */
    static class MenuClickListener implements View.OnClickListener {
        private final C2cSearchResultActivity activity;

        MenuClickListener(C2cSearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The results screen is closed before the search form opens, so going back from the
            // form does not return here.
            activity.finish();
            activity.openActivity(new Intent(activity, SearchC2CJobsActivity.class));
        }
    }

    static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final C2cSearchResultActivity activity;

        RefreshListener(C2cSearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A refresh starts over at page 0, and the next response replaces the list.
            activity.currentPage = 0;
            activity.loadData();
        }
    }

    /** The end of the list asks for the next page, one request at a time. */
    static class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
        private final C2cSearchResultActivity activity;

        LastItemVisibleListener(C2cSearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLastItemVisible() {
            if (!activity.isLoading) {
                activity.isLoading = true;
                // The page is advanced before the request. For example, with 40 rows from pages 0
                // and 1, reaching the end sends currentPage 2.
                activity.currentPage++;
                activity.loadData();
            }
        }
    }

    static class ScrollListener implements AbsListView.OnScrollListener {

        ScrollListener(C2cSearchResultActivity activity) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** The first page replaces the rows, a later one adds to them; none at all shows the empty text. */
    static class SearchSuccessListener implements Response.Listener<QueryC2cJobsBack> {
        private final C2cSearchResultActivity activity;

        SearchSuccessListener(C2cSearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(QueryC2cJobsBack back) {
            // Cleared first so that the end of the list can request the next page once this one is
            // shown.
            activity.isLoading = false;
            if (activity.currentPage == 0) {
                // Page 0 replaces the rows, which also drops rows left from an earlier search run
                // such as a reload.
                activity.adapter.setData(back.getJobList());
            } else {
                activity.adapter.addData(back.getJobList());
            }
            activity.adapter.notifyDataSetChanged();
            // Ends any refresh indicator the list is showing.
            activity.listView.onRefreshComplete();
            // Any successful answer hides the no-network panel, even one with no jobs.
            activity.noNetEmptyLayout.setVisibility(View.GONE);
            // The count is taken after the new rows are applied, so an empty later page leaves the
            // empty text hidden while earlier rows remain.
            activity.emptyView.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Without an answer the no-network panel shows, unless rows are already there. */
    static class SearchErrorListener implements Response.ErrorListener {
        private final C2cSearchResultActivity activity;

        SearchErrorListener(C2cSearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.isLoading = false;
            // The page advanced before the failed request is taken back, so the next end-of-list
            // event asks for the same page again. For example, if page 2 fails, currentPage drops
            // to 1 and the next attempt sends 2. Page 0 stays at 0.
            if (activity.currentPage > 0) {
                activity.currentPage--;
            }
            // The refresh indicator is ended on failure as well, so it does not keep spinning.
            activity.listView.onRefreshComplete();
            if (activity.adapter.getCount() == 0) {
                activity.noNetEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
