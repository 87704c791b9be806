package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.PositionAvailableAdapter;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.net.param.PositionAvailableParam;
import com.selvolia.mishu.net.result.PositionAvailableResult;
import com.calrero.swift.net.request.builder.RequestBuilder;

import java.util.List;

/**
 * Card listing recommended positions. Its layout is inflated into this view, and the list is
 * filled from setData or from a request sent by loadRecommendedJobs.
 */
public class PositionAvailableCardView extends LinearLayout {

    private ListView listView;

    private PositionAvailableAdapter adapter;

    private View rootView;

    private TextView titleView;

    Context context;

    boolean visible = true;

    public PositionAvailableCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PositionAvailableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root the layout is attached directly, so rootView is this card and not
        // a separate child.
        rootView = mInflater.inflate(R.layout.card_available_position, this);
        listView = (ListView) rootView.findViewById(R.id.lv);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        adapter = new PositionAvailableAdapter(context);
        listView.setAdapter(adapter);

    }

    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * A null list is ignored, so the previous rows and click listener stay. The listener gets the
     * same list as the adapter, so clicked positions match the rows.
     */
    public void setData(List<Position> data) {
        if (listView != null && data != null) {
            adapter.setData(data);
            // A non-focusable list does not take focus away from the surrounding layout.
            listView.setFocusable(false);
            listView.setOnItemClickListener(new PositionItemClickListener(this, data));
        }

    }


    public void loadRecommendedJobs(long jobId, int jobKind) {
        PositionAvailableParam para = new PositionAvailableParam();
        para.jobId = jobId;
        // The request carries jobKind as its decimal string, e.g. 3 becomes "3".
        para.jobKind = jobKind + "";
        // 发送职位推荐请求
        new RequestBuilder<PositionAvailableResult>(context)
                .setCallback(new PositionAvailableCallback(this), PositionAvailableResult.class)
                .setUrl(ApiConfig.baseUrl + "/a/t/job/may-interested-job.json")
                .attach(this)
                .setParam(para)
                .execute();

    }

    /**
     * This can only hide the card. Passing true stores the flag but does not make it visible
     * again.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!this.visible) {
            this.setVisibility(GONE);
        }
    }

}
