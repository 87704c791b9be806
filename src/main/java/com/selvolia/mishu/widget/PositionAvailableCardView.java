/*
 * Shows a card of recommended positions for a job. loadRecommendedJobs sends the request, and
 * PositionAvailableCallback either fills the list through setData or hides the card.
 * PositionItemClickListener opens the detail screen for the tapped row. The visible flag is shared
 * by setVisible and the callback, so a card the caller has switched off is not shown again when
 * results arrive. setData hands the same list to the adapter and to a new click listener, which
 * keeps row indexes and the listener's list in step.
 */
package com.selvolia.mishu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.activity.JobDetailFragmentActivity;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.PositionAvailableAdapter;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.net.param.PositionAvailableParam;
import com.selvolia.mishu.net.result.PositionAvailableResult;
import com.calrero.swift.net.request.builder.RequestBuilder;

import java.util.List;

public class PositionAvailableCardView extends LinearLayout {

    private ListView listView;

    private PositionAvailableAdapter adapter;

    private View rootView;

    private TextView titleView;

    /**
     * Held so the callback and the click listener can build requests and start activities from
     * this card's context.
     */
    Context context;

    /**
     * Starts true. While it is false, a successful reply still fills the list but never sets the
     * card VISIBLE.
     */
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
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // rootView is this view itself.
        rootView = mInflater.inflate(R.layout.card_available_position, this);
        listView = (ListView) rootView.findViewById(R.id.lv);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // The adapter starts empty and gets rows only through setData.
        adapter = new PositionAvailableAdapter(context);
        listView.setAdapter(adapter);

    }

    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setData(List<Position> data) {
        // A null list is ignored, so the previous rows and the previous click listener stay in
        // place.
        if (listView != null && data != null) {
            adapter.setData(data);
            listView.setFocusable(false);
            // A new listener is built over the same list the adapter now shows, so a clicked row
            // index maps directly into it.
            listView.setOnItemClickListener(new PositionItemClickListener(this, data));
        }

    }


    /**
     * jobKind is sent as its decimal string, for example 3 becomes "3". The card's visibility is
     * not changed here; only the reply decides it.
     */
    public void loadRecommendedJobs(long jobId, int jobKind) {
        PositionAvailableParam para = new PositionAvailableParam();
        para.jobId = jobId;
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
     * Passing true only updates the flag and does not show the card; a later non-empty reply does
     * that. Passing false hides it at once.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!this.visible) {
            this.setVisibility(GONE);
        }
    }


    /** A reply with positions fills the card; an empty reply or an error hides it. */
    static class PositionAvailableCallback implements RequestBuilder.Callback<PositionAvailableResult> {
        private final PositionAvailableCardView card;

        PositionAvailableCallback(PositionAvailableCardView card) {
            this.card = card;
        }

        @Override
        public void onResponse(PositionAvailableResult result) {
            // Each level of the reply is null-checked, and an empty list counts as nothing to
            // show, so it hides the card like a missing one.
            if (result != null && result.data != null && result.data.recommendJobs != null
                    && !result.data.recommendJobs.isEmpty()) {
                card.setData(result.data.recommendJobs);
                if (card.visible) {
                    card.setVisibility(VISIBLE);
                }
            } else {
                card.setVisibility(GONE);
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            // Any failed request hides the card, the same as an empty reply.
            card.setVisibility(GONE);
        }
    }

    /** Opens the clicked position on its own detail page. */
    static class PositionItemClickListener implements AdapterView.OnItemClickListener {
        private final PositionAvailableCardView card;
        private final List<Position> positions;

        PositionItemClickListener(PositionAvailableCardView card, List<Position> positions) {
            this.card = card;
            this.positions = positions;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position outside the held list is ignored, for example 5 when five positions are
            // held.
            if (position < 0 || position >= positions.size()) {
                return;
            }
            Position p = positions.get(position);
            Intent intent = new Intent(card.context, JobDetailFragmentActivity.class);
            intent.putExtra("job_id", p.getJobId());
            intent.putExtra("job_title", p.getTitle());
            intent.putExtra("job_kind", p.getJobKind());
            intent.putExtra("referer", "JOB_AVAILABLE");
            card.context.startActivity(intent);
            // The transition helper takes an Activity, so with any other context the detail screen
            // just starts without it.
            if (card.context instanceof Activity) {
                ActivityTransitionUtil.applyEnterTransition((Activity) card.context);
            }
        }
    }
}
