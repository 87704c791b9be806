/*
 * Shows either the sign-up list or the attention list of one event in an XRecyclerView, driven by
 * an EventListPresenter. onCreate reads the event id and list type from the Intent. On bad
 * parameters it shows a toast and finishes without building any views; otherwise initViews sets
 * the title, configures the list and starts the presenter. The presenter reads eventId, listType
 * and the recycler view back through the EventListView getters, and answers through showList,
 * showEmpty or showError; onReload asks it to load again.
 */
package com.selvolia.mishu.activity.lpevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.widget.TextView;
import android.widget.Toast;

import com.calrero.swift.util.NetworkUtils;
import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.mvp.presenter.EventListPresenter;
import com.selvolia.mishu.mvp.view.EventListView;

/**
 * 活动的报名列表和关注列表.
 */
public class EventAttentionAndSignUpListActivity extends BaseActivity implements EventListView {
    private XRecyclerView recyclerView;
    private EventListPresenter presenter;
    private TextView titleView;
    // listType 为1时是活动报名列表, 为2时是活动的关注列表
    public int listType = -1;

    /**
     * Stays 0 when the Intent is null, since 0 is its field default rather than the -1 extra
     * default.
     */
    private long eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_signup_list);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The -1 defaults make a missing extra fail the check below.
            eventId = intent.getLongExtra("flag_event_id", -1L);
            listType = intent.getIntExtra("flag_list_type", -1);
        }
        // Only negative values are rejected, so an eventId of 0 passes; a null Intent still fails
        // because listType stays -1.
        if (eventId < 0 || listType < 0) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finishActivity(this);
        } else {
            initViews();
        }
    }

    @Override
    protected void onResume() {
        // Without a connection the no-network view is shown, but the activity still resumes
        // normally.
        if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
            showNoNetwork();
        }
        super.onResume();
    }

    private void initViews() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "", true, false, R.layout.activity_actionbar_none);
        titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title);
        // Types other than 1 and 2 leave the title empty, as set just above.
        switch (listType) {
            case 1:
                titleView.setText("活动报名");
                break;
            case 2:
                titleView.setText("活动关注");
                break;
            default:
                break;
        }

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // set style
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setArrowImageView(R.drawable.ic_xrecycler_down_grey);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setRefreshing(true);

        // recyclerView is assigned before the presenter exists, so getRecyclerView never returns
        // null once start runs; bindPresenter comes before start.
        presenter = new EventListPresenter(this);
        bindPresenter(presenter);
        presenter.start();
    }


    @Override
    public void showList(EventListPresenter.EventListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        super.showEmptyView();
    }

    @Override
    public void showError() {
        super.showError();
    }

    @Override
    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getListType() {
        return listType;
    }

    @Override
    public long getEventId() {
        return eventId;
    }

    @Override
    protected void onReload(int defType) {
        super.onReload(defType);
        // presenter is null when onCreate rejected the parameters and never called initViews.
        if (presenter != null) {
            presenter.loadData(false);
        }
    }
}
