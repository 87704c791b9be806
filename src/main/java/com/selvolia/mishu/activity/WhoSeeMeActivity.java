/*
 * Shows who viewed the user's resume on two tabs, headhunters first and company HRs second, in a
 * ViewPager driven by a PagerSlidingTabStrip. Each tab gets a small red dot when the server
 * reports unseen views. onCreate finds the pager before initViews, which sets the adapter, opens
 * the tab held in the static pageIndex, places both dots and requests the unread counts. pageIndex
 * is shared by the tab listener, which records each selection, by the count listener, which leaves
 * the open tab's dot hidden, and by resetTabsAfterDelay. onDestroy puts it back to 0.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.fragment.CompanyViewedFragment;
import com.selvolia.mishu.fragment.ViewedMeFragment;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.BadgeView;
import com.selvolia.mishu.widget.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *  我的： 谁看过我的简历 活动
 */
public class WhoSeeMeActivity extends BaseActivity implements View.OnClickListener {

	private PagerSlidingTabStrip tabStrip;
	/**
	 * Static so that resetTabsAfterDelay, itself static, can reach it; it holds the pager of the
	 * most recently created instance.
	 */
	private static ViewPager viewPager;
	private DisplayMetrics displayMetrics;
    static View connProgressView;

    private CompanyViewedFragment companyViewedFragment;
	private ViewedMeFragment viewedMeFragment;

    private LinearLayout addVLayout;
    TextView addVText;

    /**
     * Red dot over the company HR tab (position 1), hidden when that tab is selected; unreadBadge
     * below is the headhunter tab's dot.
     */
    BadgeView viewedBadge;
    BadgeView unreadBadge;
	private int screenWidth;
    int badgeMarginX;
    int badgeMarginY;

    // 0 : 猎头 ，1 ： 企业 ， 默认 0
    public static int pageIndex = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whoseeme);

		ViewUtils.initRootView(findViewById(R.id.root_view), this);
        // Found here, before initViews, because initViews sets its adapter and current page.
        viewPager = (ViewPager) findViewById(R.id.whoseeme_pager);
        initViews();
    }

    /**
     *  初始化
     */
    private void initViews() {
        addVLayout = (LinearLayout) findViewById(R.id.add_v_ll);
    	addVLayout.setOnClickListener(this);
        addVText = (TextView) findViewById(R.id.add_v_tv);
        connProgressView = findViewById(R.id.conn_progress_view);

        displayMetrics = this.getResources().getDisplayMetrics();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.whoseeme_tabs);
        // Registered on the tab strip rather than directly on the pager; setViewPager below
        // attaches the strip to the pager.
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		// Opens the tab chosen through setPageIndex before launch, 0 when none was set.
		viewPager.setCurrentItem(pageIndex);

        if(pageIndex == 0) {
            addVText.setText("提高简历排名应聘成功率更高");
        } else {
            addVText.setText("提高简历排名应聘成功率更高");
        }

        // Must follow setAdapter, because the strip builds its tabs from the adapter's count and
        // titles.
        tabStrip.setViewPager(viewPager);
		setupTabStrip();

        // init tab red dot
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Child 0 of the strip is the LinearLayout holding the tab views, and both dots attach to
        // it.
        LinearLayout view = (LinearLayout) tabStrip.getChildAt(0);
        // Each dot sits 45 dp into its own tab. For example, on a 1080 px screen at density 3, the
        // company dot is at 540 + 135 = 675 px and the headhunter dot at 135 px.
        viewedBadge = new BadgeView(this, view , (screenWidth / 2 + dpToPx(this, 45)));
        unreadBadge = new BadgeView(this, view , dpToPx(this, 45));
        // 10 dp square dots; at density 2 that is 20 px.
        viewedBadge.setWidth(dpToPx(this,10));
        viewedBadge.setHeight(dpToPx(this,10));
        unreadBadge.setWidth(dpToPx(this,10));
        unreadBadge.setHeight(dpToPx(this,10));
        // Both dots end this block hidden. Only UnreadCountListener shows them, once the counts
        // arrive.
        viewedBadge.showWithAnimation(true);
        unreadBadge.showWithAnimation(true);
        viewedBadge.hide();
        unreadBadge.hide();

        // Requested last, after both dots exist, because the response handler shows them.
        loadUnreadCount();
    }

    /**
     * 获取 谁浏览过我的简历未读消息数
     */
    private void loadUnreadCount()  {
        Logger.debug("getResumeUnread   获取谁浏览我的简历未读消息数 ");
        String sUrl = "/a/t/user/resume-viewed-unread-count.json";
        HashMap<String, Object> mParams = new HashMap<String, Object>();

        // The request carries no parameters. The reply goes to UnreadCountListener, and a failure
        // is only logged.
        ApiClient.request(sUrl,  mParams, new UnreadCountListener(this), new UnreadCountErrorListener(this));
    }

    /**
     *  dp 转 像素单位
     *
     */
    private int dpToPx(Context cx, float dps){
        // Adds 0.5 before the int cast truncates, so the result rounds to nearest: 7 dp at density
        // 1.5 gives 10.5 + 0.5 = 11 px, and 45 dp at density 2 gives 90 px.
        return (int) (cx.getResources().getDisplayMetrics().density * dps + 0.5f);
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume with this page's title, before super.onResume runs.
        com.selvolia.mishu.ActionBarHelper.setupActionBar(this, getSupportActionBar(), "谁浏览过我的简历", true, false, R.layout.activity_actionbar_none);
        super.onResume();

        // 没有V时隐藏添加V入口
        if(!com.selvolia.mishu.ActionBarHelper.hasV()) {
        	// This code only ever hides the entry, so once it is GONE it stays gone for this
        	// instance.
        	addVLayout.setVisibility(View.GONE);
        }
    }

    /**
     *  延迟重置Tab
     */
    public static void resetTabsAfterDelay() {
        // A Handler made with no arguments binds to the calling thread's Looper, so this must be
        // called from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                // Half a second later, re-selects the tab stored in pageIndex; any value other
                // than 0 lands on the company tab.
                if(pageIndex == 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        }, 500);
    }

    /**
     * Two fixed pages titled from titles. getItem creates each fragment once and keeps it in the
     * activity's fields.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "猎头顾问", "企业HR"};

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
			// for that position yet. The analytics event is therefore logged when the fragment is
			// created, not on every tab switch.
			Fragment f = null;
			switch(position) {
                case 0:
                    MobclickAgent.onEvent(WhoSeeMeActivity.this, "come_page", getString(R.string.umeng_come_page_selvolia_tab_click));
                    if(viewedMeFragment == null) {
                        viewedMeFragment = new ViewedMeFragment();
                    }
                    f = viewedMeFragment;
                    break;
                case 1:
                    MobclickAgent.onEvent(WhoSeeMeActivity.this, "come_page", getString(R.string.umeng_come_page_company_tab_click));
                    if(companyViewedFragment == null) {
                        companyViewedFragment = new CompanyViewedFragment();
                    }
                    f = companyViewedFragment;
                    break;
            }
            return f;
		}

	}

	/**
	 * Sizes are converted to pixels with displayMetrics, and the int cast truncates. At density 2,
	 * the 0.5 dp underline is 1 px and the 2 dp indicator 4 px; at density 1, the underline
	 * becomes 0 px.
	 */
	private void setupTabStrip() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics)); // 0.5dp
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics)); // 2dp
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics)); // 16sp
		tabStrip.setIndicatorColor(Color.parseColor("#ff8b26"));
		tabStrip.setSelectedTextColor(Color.parseColor("#000000"));
		tabStrip.setUnderlineColor(Color.parseColor("#cccccc"));
        tabStrip.setTabBackground(0);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page and plays the exit transition before the key is passed on to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK))     {
            finish();
            ActivityUtils.finishTransition(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called before this activity starts, to choose the opening tab: 0 for headhunters, 1 for
     * companies.
     */
    public static void setPageIndex(int page) {
        pageIndex = page;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset after destruction, so a later opening starts on the headhunter tab unless
        // setPageIndex is called again.
        pageIndex = 0;
    }

    @Override
    public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
    	int resId = v.getId();
    	 switch (resId) {
	    	// Only the add-V entry is handled: it logs a tracking event, then opens
	    	// AddVFriActivity with the app's enter transition.
	    	case R.id.add_v_ll:
	    		// 去添加知名HR
	    		EventTracker.track(this, "c", "C000000293");
				Intent vintent = new Intent();
				vintent.setClass(WhoSeeMeActivity.this, AddVFriActivity.class);
				startActivity(vintent);
				ActivityUtils.startTransition(this);
	    		break;
    	 	default:
    	 		break;
    	 }
    }

    /** A tab chosen: it opens next time too, and its unread badge goes. */
    static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WhoSeeMeActivity activity;

        TabPageChangeListener(WhoSeeMeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // UnreadCountListener also reads this value and will not show the dot of the tab being
            // viewed. Position 0 hides the headhunter dot; any other position hides the company
            // dot.
            pageIndex = position;
            (position == 0 ? activity.unreadBadge : activity.viewedBadge).hide();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The unread views of the resume: the headhunter tab's badge shows when headhunters viewed it
     * unseen ("hunterCount"), the company tab's when HRs did ("hrCount").
     */
    static class UnreadCountListener implements Response.Listener<JSONObject> {
        private final WhoSeeMeActivity activity;

        UnreadCountListener(WhoSeeMeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // optJSONObject gives null when data is missing or is not an object, and then both
            // dots stay hidden.
            JSONObject counts = response.optJSONObject("data");
            if (counts == null) {
                return;
            }
            // optInt gives 0 for a missing or non-numeric count, so the dot shows only for a
            // positive count on a tab that is not open. For example, hunterCount 3 with pageIndex
            // 0 leaves it hidden.
            if (counts.optInt("hunterCount") > 0 && pageIndex != 0) {
                activity.unreadBadge.show();
            }
            // hrCount drives viewedBadge, the company tab's dot, which is skipped while pageIndex
            // is 1.
            if (counts.optInt("hrCount") > 0 && pageIndex != 1) {
                activity.viewedBadge.show();
            }
        }
    }

    /** Without the counts the badges stay hidden. */
    static class UnreadCountErrorListener implements Response.ErrorListener {
        /**
         * The activity is accepted but not kept.
         */
        UnreadCountErrorListener(WhoSeeMeActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is only logged; nothing is retried.
            Logger.debug("getResumeUnread error " + error);
        }
    }
}
