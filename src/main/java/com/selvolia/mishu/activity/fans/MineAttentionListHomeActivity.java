package com.selvolia.mishu.activity.fans;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.TabPagerAdapter;

/**
 * Two-tab page with connections at pager index 0 and media at index 1.
 */
@Deprecated
public class MineAttentionListHomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_attention_home_page);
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
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.title_mine_attention), true, false, R.layout.activity_actionbar_image);
        viewPager = (ViewPager) findViewById(R.id.ll_viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MineFragmentFactory.create(0), getString(R.string.title_mine_connection));
        adapter.addFragment(MineFragmentFactory.create(1), getString(R.string.title_mine_media));
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The tab texts must equal the adapter titles, because onTabSelected picks the page by
        // comparing text.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_mine_connection)));

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_mine_media)));
        tabLayout.setupWithViewPager(viewPager);
        // Registered after setupWithViewPager; onTabSelected moves the pager itself with smooth
        // scrolling.
        tabLayout.setOnTabSelectedListener(this);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The connection title maps to page 0 and any other text maps to page 1. A third tab would
        // need its own branch here.
        if(getString(R.string.title_mine_connection).equals(tab.getText())) {
            viewPager.setCurrentItem(0,true);
        }else {
            viewPager.setCurrentItem(1,true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
