/*
 * Shows a card of up to six avatar icons for people related to a job. loadFriends fetches them and
 * CompanyFriendsCallback passes the result to setData. Tapping the "more" text or any avatar goes
 * through onClick, which logs an event and opens SeeWhoIsHereActivity with the user id and name
 * stored by setUserInfo. setUserInfo should therefore run before the card can be tapped. One
 * request builder is created on first use and reused; each call replaces only its parameter.
 */
package com.selvolia.mishu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.SeeWhoIsHereActivity;
import com.selvolia.mishu.net.param.CompanyFriendsParam;
import com.selvolia.mishu.net.result.CompanyFriendsResult;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class RecommendFriendsCardView extends LinearLayout implements View.OnClickListener {

    private TextView moreView;

    private TextView countView;

    private LinearLayout container;

    private View rootView;

    /**
     * Built on the first loadFriends call and reused after that, keeping the same URL and
     * callback.
     */
    private RequestBuilder<CompanyFriendsResult> friendsRequest;

    Context context;

    /**
     * Stays 0, and userName stays null, until setUserInfo is called; onClick sends these values as
     * they are.
     */
    private long userId;

    private String userName;

    public RecommendFriendsCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RecommendFriendsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.card_recommended_position, this);
        countView = (TextView) rootView.findViewById(R.id.tv_count);
        moreView = (TextView) rootView.findViewById(R.id.tv_more);
        // The same onClick handles this text and every avatar row added in setData, so all of them
        // open the same screen.
        moreView.setOnClickListener(this);
        container = (LinearLayout) rootView.findViewById(R.id.ll_container);
    }

    public void setData(CompanyFriendsResult.Data data) {
        // Null data hides the card, and so does a null or empty relation list in the final branch.
        if (data == null) {
            this.setVisibility(View.GONE);
            return;
        } else if (data.relationList != null && data.relationList.size() > 0) {
            // Old avatars are removed first, so repeated replies replace the rows rather than add
            // to them.
            container.removeAllViews();
            int total = data.relationList.size();

            // Caps the rows at six: a list of 9 draws 6, and a list of 4 draws all 4.
            total = total > 6 ? 6 : total;
            for (int i = 0; i < total; i++) {

                CompanyFriendsResult.UserInfoInDetailDto dto = data.relationList.get(i);

                // Inflated with a null parent, so the item's root layout params from XML are not
                // applied; addView then gives it default params.
                View view = LayoutInflater.from(context).inflate(R.layout.item_minepage_layout, null);
                view.setOnClickListener(this);

                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon_small);

                // The image URL is a fixed prefix followed by dto.icon.
                ActionBarHelper.loadImage(context, "https://image0.static-cdn.example/middle/" + dto.icon, icon, R.drawable.icon_boy_80);
                container.addView(view);

            }

            // The count text changes only when relationNum is positive and may exceed the rows
            // shown, for example 20 related people with 6 avatars. Otherwise the text already in
            // the view stays.
            if (data.relationNum > 0) {
                countView.setText(context.getString(R.string.recommend_friends, String.valueOf(data.relationNum)));
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return;
        }


    }

    /**
     * Each call sets a new parameter with this jobId on the shared builder and runs it again.
     * Every reply goes to the same callback and card.
     */
    public void loadFriends(long jobId) {
        if (friendsRequest == null) {
            friendsRequest = new RequestBuilder<CompanyFriendsResult>(context)
                    .setUrl(ApiConfig.baseUrl + "/a/t/sns/ecomp/v1/relation-top-n.json")
                    .setCallback(new CompanyFriendsCallback(this), CompanyFriendsResult.class);
        }
        friendsRequest.setParam(new CompanyFriendsParam(jobId));
        friendsRequest.execute();
    }

    public void setUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        EventTracker.onEvent(LPApplication.getInstance(), "c", "C000000936");
        Intent intent = new Intent();
        intent.setClass(context, SeeWhoIsHereActivity.class);
        // Sends whatever setUserInfo last stored: 0 and null if it was never called.
        intent.putExtra("user_id", userId);
        intent.putExtra("name", userName);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitionUtil.applyEnterTransition((Activity) context);
        }
    }

    /** The reply's data fills the card (null data hides it); an error hides it. */
    static class CompanyFriendsCallback implements RequestBuilder.Callback<CompanyFriendsResult> {
        private final RecommendFriendsCardView card;

        CompanyFriendsCallback(RecommendFriendsCardView card) {
            this.card = card;
        }

        @Override
        public void onResponse(CompanyFriendsResult result) {
            // A null result is mapped to null data, so setData hides the card.
            card.setData(result == null ? null : result.data);
        }

        @Override
        public void onErrorResponse(RequestError error) {
            card.setVisibility(View.GONE);
        }
    }
}
