package com.selvolia.mishu.activity.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calrero.swift.util.NetworkUtils;
import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.AddConnectionsActivity;
import com.selvolia.mishu.mvp.presenter.NewFansPresenter;
import com.selvolia.mishu.mvp.view.NewFansView;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NewFansActivity extends BaseActivity implements View.OnClickListener,NewFansView{
    private XRecyclerView recyclerView;
    private NewFansPresenter presenter;
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,NewFansActivity.class));
        ActivityTransitionUtil.slideIn(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_fans);
        // The presenter is attached and the list is set up before super.onCreate. Anything
        // BaseActivity.onCreate calls, such as getRecyclerView(), already finds them set.
        if(presenter==null){
            presenter=new NewFansPresenter(this);
            attachPresenter(presenter);
        }
        initRecyclerView();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        // The action bar is rebuilt on every resume, so the ib_menu click listener is bound again
        // each time.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.umeng_connection_page_new_friends), true, false, R.layout.new_friends_title_layout);
        View navActionbar = getSupportActionBar().getCustomView();
        // The custom view can be null, and then no search button is wired.
        if (null != navActionbar) {
            View goSearch = navActionbar.findViewById(R.id.ib_menu);
            goSearch.setOnClickListener(this);
        }

        // When offline, the no-network view is shown before super.onResume; nothing retries from
        // here.
        if (!NetworkUtils.isNetworkAvailable(LPApplication.getContext())){
            showNoNetwork();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setArrowImageView(R.drawable.ic_xrecycler_down_grey);
        // Unlike the fans list, pull-to-refresh is enabled here with a grey down arrow.
        recyclerView.setPullRefreshEnabled(true);
    }

    @Override
    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void showEmptyState() {
        // The base empty view is shown first, then the overload sets this screen's icon and text.
        super.showEmptyView();
        showEmptyView(R.drawable.ic_load_empty, getString(R.string.no_fans_title), null);
    }

    @Override
    public void onBackPressed() {
        // Both back paths call finishActivity(this); here super.onBackPressed still runs
        // afterwards.
        finishActivity(this);
        super.onBackPressed();
    }

    @Override
    public boolean handleBack() {
        finishActivity(this);
        return false;
    }

    @Override
    protected void onLoadData(int type) {
        // The base handling runs first, then the presenter loads the next page once it exists.
        super.onLoadData(type);
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ib_menu:
                Intent intent = new Intent(this, AddConnectionsActivity.class);
                intent.putExtra("FLAG_TYPE",false);
                openActivity(intent);
                break;
        }
    }
}
