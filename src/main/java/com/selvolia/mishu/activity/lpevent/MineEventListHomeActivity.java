/*
 * Shows the user's events on two pages, each an EventListFragment: type 2 on page 0 and type 3 on
 * page 1. The action bar title follows the selected tab, and onTabSelected also moves the pager to
 * the page that matches the tab's text. start() opens the page and applies the transition.
 */
package com.selvolia.mishu.activity.lpevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.FragmentTabAdapter;
import com.selvolia.mishu.util.ActivityTransitionUtil;

/**
 * 我的活动列表页首页
 */
public class MineEventListHomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;


    public static void start(Activity activity) {
        Intent i = new Intent(activity, MineEventListHomeActivity.class);
        activity.startActivity(i);
        ActivityTransitionUtil.applyTransition(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_event_home_page);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // The first title is the first tab's.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_in_event), true, false, R.layout.activity_actionbar_image);

        // Kept so that onTabSelected can swap the title.
        titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title);

        viewPager = (ViewPager) findViewById(R.id.ll_viewpager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(
                getSupportFragmentManager());
        // The order here decides the page indexes that onTabSelected jumps to.
        adapter.addFragment(EventListFragment.newInstance(2)
                , getString(R.string.title_in_event));
        adapter.addFragment(EventListFragment.newInstance(3)
                , getString(R.string.title_attention_event));
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_in_event)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_attention_event)));
        tabLayout.setupWithViewPager(viewPager);
        // From here on, tab selection goes through onTabSelected.
        tabLayout.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (titleView != null) {
            // The title shows the text of the selected tab.
            titleView.setText(tab.getText());
        }
        // Tabs are matched by text: the title_in_event text opens page 0, and any other text opens
        // page 1.
        if (getString(R.string.title_in_event).equals(tab.getText())) {
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
