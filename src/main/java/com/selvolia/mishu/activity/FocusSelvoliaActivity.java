/*
 * Lists the headhunters the user follows, page by page, on the same followed-pages endpoint as the
 * company screen but with type "3". A page load starts on pull down or reload at page 0, or when
 * the last row is visible while hasMore is true. Page 0 clears the adapter before new rows are
 * added. After each successful page, an adapter that is still empty triggers
 * loadRecommendedHeadhunters, which fills the list with suggested headhunters under a visible
 * title and divider.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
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
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class FocusSelvoliaActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView listView;
    TextView emptyView;
    private TextView msgView;
    TextView interestTitleView;
    TextView interestLineView;
    RelativeLayout noNetLayout;
    Gson helper;

    private Context context;

    CommonFriendsAdapter adapter;

    int currentPage = 0;

    boolean loading = false;
    /**
     * Starts false, so reaching the end of the list loads nothing until a response has reported
     * "more" as "1".
     */
    private boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ViewUtils.setupRootView(findViewById(R.id.list_rlview),FocusSelvoliaActivity.this);
        context = this;
        helper = new Gson();
        initViews();
        // Puts the list into its refreshing state without scrolling; the first page is meant to
        // load through the pull-down listener at page 0.
        listView.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        ActionBarHelper.setupActionBar(this, this.getSupportActionBar(), "我关注的猎头", true, false,
                R.layout.activity_actionbar_none);
        super.onResume();
    }

    private void initViews() {

        listView = (PullToRefreshListView) this.findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText("暂无我关注的猎头");
        msgView = (TextView) this.findViewById(R.id.msg);
        noNetLayout = (RelativeLayout) this.findViewById(R.id.nonetempty);
        interestTitleView = (TextView) this.findViewById(R.id.xingqu);
        interestLineView = (TextView) this.findViewById(R.id.xingquline);
        interestTitleView.setText("可能感兴趣的猎头");
        findViewById(R.id.reload).setOnClickListener(this);
        adapter = new CommonFriendsAdapter(context,2017);
        adapter.setShowOperation(false);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewUtils.initListView(listView);
        setListeners();
        // Set after setListeners, replacing the empty scroll listener installed there; image
        // loading pauses during drags but not during flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                false));

    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 0;
                loadFollowedHeadhunters();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // the next pages load at the end of the list (onLastItemVisible); a pull up only ends
                listView.onRefreshComplete();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Unlike the company screen, nothing here checks for a load in progress, so only
                // hasMore limits these loads.
                if(hasMore){
                    loadFollowedHeadhunters();
                }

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
        finish();
        ActivityUtils.back(FocusSelvoliaActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                currentPage = 0;
                loadFollowedHeadhunters();
                break;

            default:
                break;
        }
    }


    /**
     * Sends no parameters and appends the suggestions to the adapter, which is empty whenever this
     * is called, so they become the only rows. The title and divider appear only when the response
     * has a "resp" array; on error nothing is shown.
     */
    final void loadRecommendedHeadhunters() {
        Logger.debug("CONN_FOLLOWED_PAGES getInter ");
        ApiClient.request("/a/t/conn/may-interested-h-pages.json", new HashMap<String, Object>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listView.onRefreshComplete();
                        if (response != null && response.optJSONArray("resp") != null) {
                            interestTitleView.setVisibility(View.VISIBLE);
                            interestLineView.setVisibility(View.VISIBLE);
                            List<ManagerDto> managers =
                                    JsonUtils.parseList(response.optJSONArray("resp").toString(),
                                            ManagerDto.class);
                            adapter.addData(managers);
                            loading = false;
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.onRefreshComplete();
                        loading = false;
                    }
                });
    }

    final void loadFollowedHeadhunters() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("currentPage", currentPage);
        params.put("pageSize", 20);
        params.put("type", "3");
        System.currentTimeMillis();
        // Logs the encoded request parameters before sending.
        ViewUtils.printLog(ApiClient.buildParams(params));
        ApiClient.request("/a/t/conn/followed-pages.json", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                listView.onRefreshComplete();
                emptyView.setVisibility(View.VISIBLE);
                // the first page takes the place of the rows shown
                if (currentPage == 0) {
                    adapter.setData(null);
                }
                if (response != null && response.optJSONArray("resp") != null) {
                    adapter.addData(JsonUtils.parseList(response.optJSONArray("resp").toString(),
                            ManagerDto.class));
                    msgView.setVisibility(View.VISIBLE);
                    // A "more" of 1 shows the load-more footer text; any other value shows the
                    // no-more text.
                    msgView.setText(response.optInt("more") == 1 ? R.string.refresh_loadmore : R.string.refresh_nomore);
                }
                currentPage++;
                // optString renders a numeric 1 as "1", so this agrees with the optInt check
                // above; a missing flag leaves hasMore false and stops paging.
                if ("1".equals(response.optString("more"))) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                listView.onRefreshComplete();
                noNetLayout.setVisibility(View.GONE);

                // nothing followed yet: offer headhunters that may be of interest instead
                if (adapter.getCount() == 0) {

                    loadRecommendedHeadhunters();

                } else {
                    // Once followed rows exist, the suggestion title and divider are hidden again.
                    interestTitleView.setVisibility(View.GONE);
                    interestLineView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On error all list messages and the suggestion header are hidden, and unlike the
                // company screen no no-network layout is shown.
                listView.onRefreshComplete();
                emptyView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                interestTitleView.setVisibility(View.GONE);
                interestLineView.setVisibility(View.GONE);
            }
        });
    }

}
