/*
 * Lists the users who invited the current user to certify a work experience. onCreate writes false
 * under PrefsUtil.PREF_KEY and sets up the list with pull-to-refresh off and an empty
 * ConnectionAdapter. It then shows the loading view and sends the request.
 * LoadCertifyUsersCallback either fills the adapter or switches to the empty or error view. A
 * network state change resends the same request. Tapping a row opens that user's profile through
 * DensityUtil.openProfile.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.NetworkUtils;
import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnectionAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.result.TobeDealtWithResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.PrefsUtil;

import java.util.ArrayList;

/**
 * 邀请工作经历验证Activity
 */
public class WorkExpCertificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    PullToRefreshListView listView;
    ConnectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deal_layout);
        // This write happens on every creation of the screen, before any data has loaded.
        PrefsUtil.put(PrefsUtil.PREF_KEY, false);
        listView = (PullToRefreshListView) findViewById(R.id.lv_data);
        listView.setCanPullToRefresh(false);// 禁用下拉刷新
        listView.getRefreshableView().setDividerHeight(0);
        listView.setLoadMoreFinished(false);
        // The adapter is attached empty so the list exists before data arrives. The callback later
        // hands it the users through setData.
        adapter = new ConnectionAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showLoadingView();
        loadCertifyUsers();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        ActionBarHelper.setup(this, getSupportActionBar(), "待处理事项", true, false, R.layout.activity_actionbar_none);
        if (!NetworkUtils.isNetworkAvailable(LPApplication.getInstance())) {
            showNoNetwork();
        }
        super.onResume();
    }

    private void loadCertifyUsers() {
        RequestBuilder<TobeDealtWithResult> builder =

                new RequestBuilder<TobeDealtWithResult>(this).url(ApiConfig.baseUrl + "/a/t/sns/invite-certify-work-exp-users.json").request(new LoadCertifyUsersCallback(this), TobeDealtWithResult.class);
        builder.tag(this);
        builder.send();
    }

    @Override
    protected void onStateChanged(int networkTag) {
        super.onStateChanged(networkTag);
        // A non-null listView means onCreate has already run. hideView is called right after the
        // request is sent, before any reply.
        if (listView != null) {
            loadCertifyUsers();
            hideView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof ConnectionBaseDto) {
            ConnectionBaseDto dto = (ConnectionBaseDto) object;
            DensityUtil.openProfile(this, dto.identityKind, dto.userId, dto.bvEcompId);
        }
    }

    /** The people who asked the user to certify a work experience ("data.users"), or the empty or error view. */
    static class LoadCertifyUsersCallback implements RequestBuilder.Callback<TobeDealtWithResult> {
        private final WorkExpCertificationActivity activity;

        LoadCertifyUsersCallback(WorkExpCertificationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(TobeDealtWithResult result) {
            activity.hideLoadingView();
            // Three outcomes: an error flag or missing data shows the error view, a null or empty
            // users list shows the empty view, and anything else fills the list.
            if (result.isError() || result.data == null) {
                activity.showError();
            } else if (result.data.users == null || result.data.users.isEmpty()) {
                activity.showEmptyView();
            } else {
                // The adapter was created in onCreate before the request went out, so it is never
                // null here.
                activity.adapter.setData(result.data.users);
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            // A transport failure is handled like an error result: the loading view is hidden and
            // the error view is shown.
            activity.hideLoadingView();
            activity.showError();
        }
    }
}
