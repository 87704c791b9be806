/*
 * Lists the users who viewed one job, identified by the "jobId" intent extra. onCreate finds the
 * ListView and sends a GET through ApiClient with jobId as the only parameter while the loading
 * view shows. VisitorsSuccessListener hides the loading view, wraps the result's `vistors` in a
 * VisitorAdapter and attaches it. Only then does it wire row taps and the btn_diffusion button. A
 * row tap opens that user's profile through DensityUtil.openProfile. The button stores the job id
 * as the application's diffusion list and opens JobDetailsActivity. A failed request shows the
 * error view.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.adapter.ItemAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.model.WhoHasReadMyRusumeResult;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.VistorDto;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.analytics.EventTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 谁浏览过我的职位
 */
public class WhoHasReadMyResumeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * listView is found in onCreate, while visitors and adapter stay null until a successful
     * response fills them.
     */
    ListView listView;
    ArrayList<VistorDto> visitors;
    ItemAdapter<VistorDto> adapter;
    /**
     * This is 0 when the intent has no "jobId" extra, and that value is still sent with the
     * request.
     */
    private long jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.who_has_read_my_resume_layout);
        super.onCreate(savedInstanceState);
        jobId = getIntent().getLongExtra("jobId", 0);
        initListView();
        loadVisitors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBarHelper.setup(this, getSupportActionBar(), "谁浏览过我的职位", true, false, R.layout.activity_actionbar_none);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is applied right after finish() so the page leaves with the app's own
        // transition.
        ActivityTransitionUtil.animateOut(this);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_data);

    }

    private void loadVisitors() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("jobId", jobId);
        showLoadingView();
        // Both listeners hold the activity, so a response writes straight into its fields and
        // views.
        ApiClient.get("/a/t/c2c/job/who-viewed-list.json", params,
                new VisitorsSuccessListener(this), new VisitorsErrorListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // Positions whose item is not a VistorDto are ignored.
        if (object instanceof VistorDto) {
            VistorDto dto = (VistorDto) object;
            DensityUtil.openProfile(this, dto.identityKind, dto.getUserId(), dto.bvEcompId);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_diffusion://扩散该职位
                EventTracker.track(mContext, "c", "C000000491");
                List<Long> diffusionJobs = new ArrayList<Long>();
                // The diffusion list holds just this one job id.
                diffusionJobs.add(jobId);
                ((LPApplication) getApplicationContext()).setDiffusionJobs(diffusionJobs);
                // 直接扩散
                Intent intent = new Intent(this, JobDetailsActivity.class);
                // The intent carries only this flag and no job id. JobDetailsActivity is reached
                // with the job passed through the application's diffusion list set above.
                intent.putExtra("who_has_read_my_resume", true);
                startActivity(intent);
                ActivityTransitionUtil.animateIn(this);
                break;
        }
    }

    /** A viewer: the name and title. */
    static class VisitorAdapter extends ItemAdapter<VistorDto> {

        VisitorAdapter(WhoHasReadMyResumeActivity activity) {
            super(activity, R.layout.item_job_visitor);
        }

        @Override
        protected void convert(ViewHolder holder, VistorDto item, int position) {
            holder.setText(R.id.tv_name, item.userName);
            holder.setText(R.id.tv_info, item.userTitle);
        }
    }

    /** The viewers ("vistors") are listed, a tap opens one's page; the job can be spread from here. */
    static class VisitorsSuccessListener implements Response.Listener<WhoHasReadMyRusumeResult> {
        private final WhoHasReadMyResumeActivity activity;

        VisitorsSuccessListener(WhoHasReadMyResumeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(WhoHasReadMyRusumeResult result) {
            activity.hideLoadingView();
            // A null `vistors` becomes an empty list, so the adapter and the click handler always
            // see a non-null collection.
            activity.visitors = result.vistors == null ? new ArrayList<VistorDto>() : result.vistors;
            // A fresh adapter is built for each successful response rather than reusing an old
            // one.
            activity.adapter = new VisitorAdapter(activity);
            activity.adapter.setData(activity.visitors);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setOnItemClickListener(activity);
            // The button's listener is set only here, so until a successful response, and after a
            // failed one, neither the rows nor the button respond.
            activity.findViewById(R.id.btn_diffusion).setOnClickListener(activity);
        }
    }

    static class VisitorsErrorListener implements Response.ErrorListener {
        private final WhoHasReadMyResumeActivity activity;

        VisitorsErrorListener(WhoHasReadMyResumeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any failure shows the error view with the network_request_error text and no retry
            // action.
            activity.showError(R.drawable.ic_load_error, activity.getString(R.string.network_request_error), null);
        }
    }
}
