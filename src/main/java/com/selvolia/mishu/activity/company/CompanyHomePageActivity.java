/*
 * Shows a company's home page: a collapsing header with backdrop, logo, name and follower count
 * over three fragment tabs, and a follow button. onCreate reads the company id, logs a page event,
 * then builds the action bar, binds views and sets up the tabs. Header data and follow state
 * arrive later through showCompanyInfo and showAttentionState. The follow button stays disabled
 * until showAttentionState has run. A click sends the current state to AddOrCancelCompanyModel,
 * whose callback turns the count and the button over. The app bar's scroll offset fades the
 * action-bar title in.
 */
package com.selvolia.mishu.activity.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.AddOrCancelCompanyModel;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.glide.ImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class CompanyHomePageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, CompanyHomeView {

    private ViewPager viewPager;
    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView nameView;
    private ImageView backdropView;
    /**
     * Package-private so CompanyAttentionCallback can update it after a follow change.
     */
    TextView attentionCountView;
    private TextView commentView;
    /**
     * -1 means no company id was found in the intent.
     */
    int compId = -1;
    /**
     * -1 until showAttentionState runs. 0 shows the follow style, and any other value shows the
     * followed style.
     */
    private int attentionStatus = -1;
    /**
     * Starts from the fan count given to showAttentionState's companion showCompanyInfo and is
     * moved by one per successful follow or unfollow.
     */
    int attentionCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_company_home_page);
        super.onCreate(bundle);
        setSwipeBackEnable(false);
        String entityId = "";
        if (getIntent() != null) {
            // start puts a long, so the int lookup finds no int and returns -1. The long is then
            // read and cast, so start(ctx, 123L) gives compId 123.
            compId = getIntent().getIntExtra("user_id", -1);
            if (compId == -1) { //兼容一下long类型
                compId = (int) getIntent().getLongExtra("user_id", -1);
            }
            entityId = getIntent().getStringExtra("entityId");
        }
        // start omits the extra when the id is 0, which leaves -1 here; finish is requested, but
        // the rest of onCreate still runs.
        if (compId == -1) {
            finish();
        }

        // With an entityId, the event also carries a JSON object with compId and entityId keys,
        // both as strings.
        if (!TextUtils.isEmpty(entityId)) {
            Map<String, String> map = new HashMap<>();
            map.put("compId", compId + "");
            map.put("entityId", entityId);
            EventTracker.track(this, "p", "P000000082", new Gson().toJson(map));
        } else {
            EventTracker.track(this, "p", "P000000082");
        }

        setupActionBar();
        bindViews();
        setupTabs();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.company_viewpager);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        backdropView = (ImageView) findViewById(R.id.backdrop);
        iconView = (ImageView) findViewById(R.id.iv_company_icon);
        nameView = (TextView) findViewById(R.id.tv_company_name);
        attentionCountView = (TextView) findViewById(R.id.tv_attention_number);
        commentView = (TextView) findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
        // Disabled until showAttentionState supplies a state, so no follow request goes out before
        // that.
        commentView.setEnabled(false);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A custom title bar replaces the default one; its back view is handled in onClick, and
        // the title stays blank until showCompanyInfo.
        View customView = inflater.inflate(R.layout.activity_actionbar_topic_title, null);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        customView.findViewById(R.id.topic_back).setOnClickListener(this);
        titleView = (TextView) customView.findViewById(R.id.tv_menu_title);
        titleView.setText("");
    }

    private void setupTabs() {
        // Every page gets compId; the adapter's order (info, hot jobs, contacts) sets the tab
        // positions and titles.
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(CompanyInfoFragment.newInstance(compId), "\u516c\u53f8\u6982\u51b5");
        adapter.addFragment(HotJobFragment.newInstance(compId), "\u70ed\u62db\u804c\u4f4d");
        adapter.addFragment(CompanyContactFragment.newInstance(compId, "from_company_detail"), "\u516c\u53f8\u4eba\u8109");
        viewPager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab().setText("\u516c\u53f8\u6982\u51b5"));
        tabLayout.addTab(tabLayout.newTab().setText("\u70ed\u62db\u804c\u4f4d"));
        tabLayout.addTab(tabLayout.newTab().setText("\u516c\u53f8\u4eba\u8109"));
        // Links the tabs to the pager so swiping and tapping stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener is added on each resume and removed only in onDestroy.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.topic_back:
                finish();
                break;
            case R.id.tv_comment:
                // Clicks are ignored until the state is known; the model gets the pre-click state,
                // and the callback reads that same field to see which way it went.
                if (attentionStatus != -1) {
                    AddOrCancelCompanyModel model = new AddOrCancelCompanyModel();
                    model.setParam(compId, "1");
                    model.addCompany(new CompanyAttentionCallback(this), attentionStatus, this);
                }
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (titleView != null) {
            // The title fades in as the header collapses: offset 0 gives alpha 0, -140 gives 0.5,
            // and -280 gives 1.
            ViewHelper.setAlpha(titleView, -verticalOffset / 280f);
        }
    }

    @Override
    public void showCompanyInfo(String backgroundUrl, String companyName, int fan, String logoUrl, boolean isV) {
        titleView.setText(companyName);
        attentionCount = fan;
        // The backdrop and logo are loaded only when a path is given, so otherwise the layout's
        // default images stay.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            ImageLoader.load(this, "https://image0.static-cdn.example/img/" + backgroundUrl, R.drawable.company_top_default_icon,
                    R.drawable.company_top_default_icon, backdropView);
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.load(this, "https://image0.static-cdn.example/size_120x120/" + logoUrl, R.drawable.ic_qy,
                    R.drawable.ic_qy, iconView);
        }
        if (!TextUtils.isEmpty(companyName) && nameView != null) {
            nameView.setText(companyName);
        }
        // A fan count of 0 or less hides the count instead of showing it.
        if (fan > 0 && attentionCountView != null) {
            attentionCountView.setText(fan + "\u4eba\u5df2\u5173\u6ce8");
        } else if (attentionCountView != null) {
            attentionCountView.setVisibility(View.GONE);
        }
        // The verified badge is only ever shown here, never hidden.
        if (isV) {
            findViewById(R.id.blue_company_icon).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAttentionState(int attention) {
        // Stores the state for the next click and enables the button; 0 adds the follow icon, and
        // any other value removes it.
        attentionStatus = attention;
        commentView.setEnabled(true);
        if (attention == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.company_attentiion_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            commentView.setCompoundDrawables(drawable, null, null, null);
            commentView.setCompoundDrawablePadding(6);
            commentView.setBackgroundResource(R.drawable.company_attention_background);
            commentView.setText("\u5173\u6ce8");
        } else {
            commentView.setBackgroundResource(R.drawable.have_company_attention_background);
            commentView.setCompoundDrawables(null, null, null, null);
            commentView.setText("\u5df2\u5173\u6ce8");
        }
    }

    public static void start(Activity context, long companyId) {
        Intent intent = new Intent(context, CompanyHomePageActivity.class);
        // Id 0 is not put, so the activity reads -1 and finishes.
        if (companyId != 0) {
            intent.putExtra("user_id", companyId);
        }
        context.startActivity(intent);
        ActivityTransitionUtil.enter(context);
    }

    /** The tabs' pages with their titles, in the order added. */
    static class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        /**
         * Two parallel lists indexed by page position, so addFragment keeps them the same length.
         */
        private final java.util.List<android.support.v4.app.Fragment> fragments = new java.util.ArrayList<>();
        private final java.util.List<String> titles = new java.util.ArrayList<>();

        HomePagerAdapter(android.support.v4.app.FragmentManager manager) {
            super(manager);
        }

        void addFragment(android.support.v4.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /** A follow or unfollow the server took: the button and the follower count turn over. */
    static class CompanyAttentionCallback implements AddOrCancelCompanyModel.AddOrCancelListener {
        private final CompanyHomePageActivity activity;

        CompanyAttentionCallback(CompanyHomePageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String status) {
            // attentionStatus still holds the pre-click state: 0 means a follow just succeeded, so
            // count 5 becomes 6 and state 1. Otherwise it was an unfollow, so count 1 becomes 0,
            // which hides the view, and state 0.
            boolean followed = activity.attentionStatus == 0;
            activity.attentionCount += followed ? 1 : -1;
            activity.attentionCountView.setVisibility(activity.attentionCount > 0 ? View.VISIBLE : View.GONE);
            activity.attentionCountView.setText(activity.attentionCount + "\u4eba\u5df2\u5173\u6ce8");
            activity.showAttentionState(followed ? 1 : 0);
        }

        @Override
        public void onFailed() {
        }
    }
}
