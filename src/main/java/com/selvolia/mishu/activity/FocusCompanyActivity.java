/*
 * Shows the companies the user follows in a pull-to-refresh list, loaded page by page. A page load
 * starts on pull down (back to page 0), when the last row becomes visible (unless a load is
 * running or no more pages exist), or from the reload button. Each successful page is appended to
 * the adapter, updates the footer message and hasMore from the "more" flag, and advances
 * currentPage. A failed load on page 0 shows the no-network layout.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.ManagerDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class FocusCompanyActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView listView;
    TextView emptyView;
    private TextView msgView;
    RelativeLayout noNetLayout;
    Gson helper;

    private Context context;

    CommonFriendsAdapter adapter;

    /**
     * Zero-based page sent with each request; it advances after every successful response, even
     * one without a "resp" array.
     */
    int currentPage = 0;

    /**
     * Set before each request and cleared on both success and error, so onLastItemVisible does not
     * start a second load while one is running.
     */
    boolean loading = false;

    /**
     * Starts true so that reaching the end before any response can still load; afterwards it
     * mirrors the last response's "more" flag.
     */
    boolean hasMore = true;

    /**
     * Opens this screen from another activity and runs the slide-in transition.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FocusCompanyActivity.class));
        ActivityUtils.slideIn(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ViewUtils.setupRootView(findViewById(R.id.list_rlview),FocusCompanyActivity.this);
        helper = new Gson();
        context = this;
        initViews();
        // Puts the list into its refreshing state without scrolling to the header; the first page
        // is meant to load through the pull-down listener at page 0.
        listView.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        ActionBarHelper.setupActionBar(this, this.getSupportActionBar(), "我关注的企业", true, false,
                R.layout.activity_actionbar_none);
        super.onResume();
    }

    private void initViews() {

        listView = (PullToRefreshListView) this.findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText("暂无我关注的企业");
        msgView = (TextView) this.findViewById(R.id.msg);
        noNetLayout = (RelativeLayout) this.findViewById(R.id.nonetempty);
        findViewById(R.id.reload).setOnClickListener(this);

        adapter = new CommonFriendsAdapter(context,2018);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.setShowOperation(false);
        ListViewUtils.initListView(listView);

        setListeners();
        // Set after setListeners, so it replaces the empty scroll listener installed there. Image
        // loading pauses while the user drags the list but not while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                false));

    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 0;
                loadFollowedCompanies();
            }

            // Paging does not happen here; later pages load from onLastItemVisible.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (loading || !hasMore) {
                    return;
                }
                loadFollowedCompanies();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishes and runs the exit transition before the superclass handles back.
        finish();
        ActivityUtils.back(FocusCompanyActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                currentPage = 0;
                loadFollowedCompanies();
                break;

            default:
                break;
        }
    }

    final void loadFollowedCompanies() {
        loading = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Pages hold 20 rows, and type "4" selects this list on the followed-pages endpoint that
        // the headhunter screen queries with type "3".
        params.put("currentPage", currentPage);
        params.put("pageSize", 20);
        params.put("type", "4");
        ApiClient.request("/a/t/conn/followed-pages.json", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                listView.onRefreshComplete();
                emptyView.setVisibility(View.VISIBLE);
                if (response != null && response.optJSONArray("resp") != null) {
                    // Rows are appended, so a pull-down back to page 0 adds the first page after
                    // any rows already shown.
                    adapter.addData(JsonUtils.parseList(response.optJSONArray("resp").toString(),
                            ManagerDto.class));
                    msgView.setVisibility(View.VISIBLE);
                    // A "more" of 1 shows the load-more text; any other value, including a missing
                    // one, shows the no-more text and sets hasMore to false.
                    msgView.setText(response.optInt("more") == 1 ? R.string.refresh_loadmore : R.string.refresh_nomore);
                    hasMore = response.optInt("more") == 1;
                }
                currentPage++;
                loading = false;
                listView.onRefreshComplete();
                noNetLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                emptyView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                loading = false;
                listView.onRefreshComplete();
                // Only a failure on the first page replaces the list with the no-network layout; a
                // failed later page keeps the rows already loaded.
                if (currentPage == 0) {
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}
