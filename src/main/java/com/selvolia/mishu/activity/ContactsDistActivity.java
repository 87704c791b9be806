/*
 * Hosts a four-tab pager of connection lists (all, company, school, function) under a tab strip.
 * The "from" extra, read in initData, decides whether tab 0 is a OneDegreeFragment or a
 * FriendsFragment. It also sets the degree flag given to every fragment, the action bar built in
 * onResume, the search target and the trace code. initData creates the fragments up front, and
 * getItem reuses those fields, creating a fragment only if its field is still null. Relation
 * changes returned with result code 20 are forwarded to whichever tab-0 fragment is in use.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.fragment.CompanyFragment;
import com.selvolia.mishu.fragment.FriendsFragment;
import com.selvolia.mishu.fragment.OneDegreeFragment;
import com.selvolia.mishu.fragment.PositionFragment;
import com.selvolia.mishu.fragment.SchoolFragment;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class ContactsDistActivity extends BaseActivity implements
		OnClickListener {
	private Context context;

	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	private ViewPager pager;
	public FriendsFragment friendFragment;
	public OneDegreeFragment oneDegreeFragment;
	public CompanyFragment companyFragment;
	public SchoolFragment schoolFragment;
	public PositionFragment positionFragment;
	/**
	 * Static, so it is shared by every instance of this activity. initPager uses it as the pager's
	 * starting page.
	 */
	private static int selectedTab = 0;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initPager attaches the adapter before initData reads from. getItem reads from and the
		// fragment fields when it runs, so both must be set before the pager builds its pages.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_connection);
		ViewUtils.initRootView(findViewById(R.id.root_view), this);
		context = this;
		initPager();
		initData();

	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(context);

		// With no "from" extra neither branch runs, and the action bar is left as it is.
		if (!TextUtils.isEmpty(from)) {
			// The "one" case puts a search box in the action bar. The keyword field is not
			// focusable by touch, so a tap fires its click listener (onClick, which opens the
			// search screen) instead of raising the keyboard. The plus image opens
			// AddFriendsActivity.
			if ("one".equals(from)) {
				ActionBarHelper.setupActionBar(context,
						((BaseActivity)context).getSupportActionBar(),
						"", true, false, R.layout.search_layout);

				ImageView mImgRight = (ImageView)((BaseActivity)context).getSupportActionBar()
						.getCustomView().findViewById(R.id.rightimg);
				mImgRight.setVisibility(View.VISIBLE);

				EditText editText = (EditText) ((BaseActivity)context).getSupportActionBar()
						.getCustomView().findViewById(R.id.keyword);
				editText.setHint("搜索一度好友");
				editText.setFocusableInTouchMode(false);
				((BaseActivity)context).getSupportActionBar().getCustomView().findViewById(R.id.clear).setVisibility(View.GONE);
				mImgRight.setBackgroundResource(R.drawable.plus_m);
				mImgRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, AddFriendsActivity.class);
						startActivity(intent);
						ActivityUtils.applyEnterAnimation(ContactsDistActivity.this);
					}
				});
				((LinearLayout) ((BaseActivity)context).getSupportActionBar().getCustomView().findViewById(R.id.ll_search_job)).setOnClickListener(this);
				editText.setOnClickListener(this);
			} else {
				// In this branch from is never "one", so the title is always the second of the
				// two.
				ActionBarHelper.setupActionBar(
						this,
						getSupportActionBar(),
						"one".equals(from) ? "我的好友" : "我的好友的朋友",
						true, false, R.layout.activity_actionbar_none);
			}
		}

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.applyExitAnimation(this);
		super.onBackPressed();
	}

	/**
	 * Each getItem call logs an analytics event for its tab and returns the fragment held in the
	 * matching field. Repeated calls therefore return the same instance, with its degree flag set
	 * again.
	 */
	class ConnectionPagerAdapter extends FragmentStatePagerAdapter {

		private final String[] titles = { "全部", "公司", "学校", "职能" };

		public ConnectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must be 0 to 3: titles has exactly four entries and getCount reports that
			// length.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				MobclickAgent.onEvent(ContactsDistActivity.this,
						"connection",
						getString(R.string.umeng_connection_all));

				// Tab 0 depends on from: "one" gives the first-degree fragment, and anything else,
				// including null, gives the friends fragment.
				if ("one".equals(from)) {
					if (oneDegreeFragment == null) {
						oneDegreeFragment = new OneDegreeFragment();
					}
					oneDegreeFragment.setDegreeOne(("one".equals(from)));
					return oneDegreeFragment;
				} else {
					if (friendFragment == null) {
						friendFragment = new FriendsFragment();
					}
					friendFragment.setDegreeOne(("one".equals(from)));
					return friendFragment;
				}

			case 1:
				MobclickAgent.onEvent(ContactsDistActivity.this,
						"connection",
						getString(R.string.umeng_connection_company));

				if (companyFragment == null) {
					companyFragment = new CompanyFragment();
				}
				companyFragment.setDegreeOne(("one".equals(from)));
				return companyFragment;

			case 2:
				MobclickAgent.onEvent(ContactsDistActivity.this,
						"connection",
						getString(R.string.umeng_connection_school));

				if (schoolFragment == null) {
					schoolFragment = new SchoolFragment();
				}
				schoolFragment.setDegreeOne(("one".equals(from)));
				return schoolFragment;

			case 3:
				MobclickAgent.onEvent(ContactsDistActivity.this,
						"connection",
						getString(R.string.umeng_connection_position));

				if(positionFragment == null)
				{
					positionFragment = new PositionFragment();
				}
				positionFragment.setDegreeOne(("one".equals(from)));
				return positionFragment;

			default:
				break;
			}
			// Only reached for a position outside 0 to 3, which getCount never offers.
			return null;

		}
	}


	private void initPager() {
		displayMetrics = getResources().getDisplayMetrics();

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// The page order follows the titles array in ConnectionPagerAdapter.
		pager.setAdapter(new ConnectionPagerAdapter(getSupportFragmentManager()));
		pager.setCurrentItem(selectedTab);
		tabStrip.setViewPager(pager);

		styleTabs();
		
		
		// On each ACTION_DOWN on the pager, the keyboard is hidden for whichever view has focus.
		// Returning false leaves the touch to the pager, so swiping still works.
		pager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					View view = getCurrentFocus();
					if (view != null) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}

				return false;
			}
		});
	}

	/**
	 * Only one of the two tab-0 fragments is created, and onActivityResult and onClick rely on
	 * this when they pick a fragment by from.
	 */
	private void initData() {
		from = getIntent().getStringExtra("from");
		if ("one".equals(from)) {
			oneDegreeFragment = new OneDegreeFragment();
		} else {
			friendFragment = new FriendsFragment();
		}

		companyFragment = new CompanyFragment();
		schoolFragment = new SchoolFragment();
		positionFragment = new PositionFragment();

		// initViews is called on each fragment right after construction. Any exception is printed,
		// and the remaining calls in the block are skipped.
		try {
			if ("one".equals(from)) {
				oneDegreeFragment.initViews();
			} else {
				friendFragment.initViews();
			}
			companyFragment.initViews();
			schoolFragment.initViews();
			positionFragment.initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dimensions are converted to pixels with the screen metrics and truncated by the int cast. At
	 * density 2.0 the 0.5dp underline becomes 1px; at density 1.5 it comes to 0.75, which
	 * truncates to 0.
	 */
	private void styleTabs() {

		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
		// Sizes in sp follow the user's font scale; for example, 16sp with a scaled density of 3.0
		// gives 48.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));

		tabStrip.setIndicatorColor(Color.parseColor("#ff8b26"));
		tabStrip.setSelectedTextColor(Color.parseColor("#000000"));
		tabStrip.setUnderlineColor(Color.parseColor("#cccccc"));
		tabStrip.setTabBackground(0); // 去掉默认的点击效果

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the tab-0 fragment is told about the change, and only once its adapter has been
		// created.
		if (20 == resultCode) {
			int userId = data.getExtras().getInt("userId");
			int relation = data.getExtras().getInt("relation");

			if ("one".equals(from)) {
				if (oneDegreeFragment.adapter != null) {
					oneDegreeFragment.adapter.updateRelation(userId, relation);
				}
			} else {
				if (friendFragment.adapter != null) {
					friendFragment.adapter.updateRelation(userId, relation);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_search_job:
		case R.id.keyword:
			// oneDegreeFragment exists only when from is "one", so the search opens only in that
			// mode. Its connections are passed as a Serializable extra under "connlist".
			if (oneDegreeFragment != null) {
				MobclickAgent.onEvent(this, "oner_page",
						getString(R.string.umeng_connection_search));
				
				Intent intent = new Intent();
				intent.setClass(context, FindConnActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("connlist", (Serializable)oneDegreeFragment.connections);
				intent.putExtras(b);
				openActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public String getTraceCode() {
		// One page code is used for first-degree mode and the other for every other value of from.
		return "one".equals(from)?"P000000060":"P000000074";
	}
}
