/*
 * Shows the people who applied to the user's job, as the view side of WhoApplyPresenter. onCreate
 * creates and binds the presenter. The presenter then drives the screen through this class: it
 * hands over an adapter in bindAdapter, sets the pull-to-refresh listener, reads the list through
 * getListView, and calls showEmptyState or showError. A network state change calls
 * presenter.reload.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;

import com.calrero.swift.util.NetworkUtils;
import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ApplicantAdapter;
import com.selvolia.mishu.mvp.presenter.WhoApplyPresenter;
import com.selvolia.mishu.mvp.view.WhoApplyView;

/**
 * 谁投递了我的职位
 *
 */
public class WhoApplyMyJobActivity extends BaseActivity implements WhoApplyView{

    private PullToRefreshListView listView;
    private WhoApplyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_who_resume_my_job);
        // The presenter is created and bound only once, and before super.onCreate runs, so it
        // already exists when the base class finishes creating the screen.
        if (presenter == null) {
            presenter = new WhoApplyPresenter(this);
            bindPresenter(presenter);
        }
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.getRefreshableView().setDividerHeight(0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The count in the title comes from the "total" intent extra. With no extra it reads 0,
        // giving "谁投递了我的职位(0)".
        ActionBarHelper.setup(this, getSupportActionBar(), "谁投递了我的职位(" + getIntent().getIntExtra("total", 0) + ")", true, false, R.layout.activity_actionbar_none);
        if (!NetworkUtils.isNetworkAvailable(LPApplication.getInstance())) {
            showNoNetwork();
        }
        super.onResume();
    }

    @Override
    protected void onStateChanged(int networkTag) {
        super.onStateChanged(networkTag);
        if (presenter != null) {
            // The reload is skipped while no presenter exists yet.
            presenter.reload();
        }
    }

    @Override
    public void bindAdapter(ApplicantAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void showEmptyState() {
        super.showError(R.drawable.ic_load_empty, "还没有人谁投递了你的职位", null);
    }

    @Override
    public void showError() {
        super.showError();    // 默认的就好
    }

    @Override
    public void setRefreshListener(PullToRefreshListView.PullRefreshListener refreshListener) {
        if (listView != null) {
            // If this is called before onCreate has found the list view, the listener is silently
            // not attached.
            listView.setOnPullRefrshLister(refreshListener);
        }
    }

    @Override
    public PullToRefreshListView getListView() {
        return listView;
    }
}
