/*
 * Shows job details in a swipeable pager, one page per Position. The "referer" extra decides where
 * the list comes from. Three referers borrow a static list held by another screen and open at the
 * given index. Any other referer builds a one-item list from the job id, title and kind extras.
 * The adapter picks a fragment type from each position's job kind and records a click for the
 * current page. The trace code returned by getTraceCode follows the kind of the page created last.
 */
package com.selvolia.mishu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.fragment.PositionDetailFragment;
import com.selvolia.mishu.fragment.RecommendJobsHolder;
import com.selvolia.mishu.fragment.SearchDetailFragment;
import com.selvolia.mishu.fragment.JobDetailsFragment;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果内容列表
 * 
 */
public class JobDetailFragmentActivity extends BaseActivity {
	private int currentIndex;
	PositionPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Not a copy: for list referers this points at the other screen's static list, so changes made
	 * there change the pages here.
	 */
	private List<Position> positions = new ArrayList<Position>();
	private int jobId = -1;
	public List<Position> positionList = new ArrayList<Position>();
	/**
	 * 是否是职位列表
	 */
	private boolean isFromList = true;
	public ProgressDialog loadingDialog = null;

	private String referer;
	private String traceCode;// 统计

	public static List<Integer> jobIds = new ArrayList<Integer>();
	private String jobTitle;
	
	private String jobKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobdetail_fragment);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);

		int mPosition = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing "position" extra gives -1, which for the three list referers means no
			// pager is built at all.
			int position = bundle.getInt("position", -1);
			referer = bundle.getString("referer");
			jobId = bundle.getInt("job_id");
			jobTitle = bundle.getString("job_title");
			jobKind = bundle.getString("job_kind");
			if ("JOB_RECOMMEND".equals(referer)) {
				positions = RecommendJobsHolder.positions;
				mPosition = position;
			} else if ("JOB_SEARCH".equals(referer)) {
				positions = SearchResultActivity.positions;
				mPosition = position;
			} else if ("YINGPIN".equals(referer)) {
				positions = YingpinSuccessActivity.positions;
				mPosition = position;
			} else {
				// Single-job case: mPosition stays 0, so the pager is built with one page.
				isFromList = false;
				Position p = new Position();
				p.setJobId(jobId);
				p.setTitle(jobTitle);
				p.setJobKind(jobKind);
				// Clears this activity's own list, which in this branch is still the initial empty
				// ArrayList.
				positions.clear();
				positions.add(p);
			}
			if (mPosition != -1) {// 参数传递 错误默认值为-1 返回则不设置
				Logger.info("JobDetailFragmentActivity setCurrentItem mPosition :: " + mPosition);
				viewPager = (ViewPager) findViewById(R.id.pager);
				pagerAdapter = new PositionPagerAdapter(getSupportFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(mPosition);
				currentIndex = mPosition;
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Logger.info("searchresult onKeyDown  KeyEvent.KEYCODE_BACK");
			// Finishes after a 20 ms delay but returns true at once, so the default back handling
			// never runs.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 20);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class PositionPagerAdapter extends FragmentStatePagerAdapter {
		public PositionPagerAdapter(FragmentManager fm) {
			super(fm);
			Logger.debug("JobDetailFragmentActivity FragmentStatePagerAdapter mPositions :: " + positions.toString());
		}

		/**
		 * 最后一项没有有效职位时不计入数目，出错时返回0
		 */
		@Override
		public int getCount() {
			int size = 0;
			try {
				// Example: three positions whose last has job id 0 give 2 pages; an empty list
				// makes get(-1) throw, which is caught and yields 0.
				size = positions.size();
				Position p = positions.get(size-1);
				if(p == null || p.getJobId() == 0){
					size -= 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("JobDetailFragmentActivity FragmentStatePagerAdapter Exception :: " + e.getMessage());
				size = 0;
			}
			return size;
		}

		@Override
		public Fragment getItem(int i) {
			// The click is recorded for the pager's current item, not for page i, the page being
			// created.
			int currentItemPosition=viewPager.getCurrentItem();
			Logger.debug("JobDetailFragmentActivity FragmentStatePagerAdapter currentItemPosition :: " + currentItemPosition);
			Position currentPosition = positions.get(currentItemPosition);
			Logger.debug("JobDetailFragmentActivity FragmentStatePagerAdapter currentPosition :: " + currentPosition.toString());
			if(currentPosition!=null){
				// 点击记录职位id
				ListViewUtils.recordJobClick(JobDetailFragmentActivity.this, currentPosition.getJobId());
			}
			Position p = positions.get(i);
			Logger.debug("JobDetailFragmentActivity FragmentStatePagerAdapter p :: " + p.toString());
			// Job kind must be a numeric string, or parseInt throws. Kind 1 gives a
			// PositionDetailFragment, 2 a SearchDetailFragment, and 4 a JobDetailsFragment that
			// carries the referer only for search. Any other kind, or an empty one, yields null.
			if (p != null && !TextUtils.isEmpty(p.getJobKind())) {
				int jobKind = Integer.parseInt(p.getJobKind());
				if (jobKind == 1) {
					// Overwritten by whichever page is created last, which may be a neighbour
					// rather than the visible page.
					traceCode = "P000000065";
					return PositionDetailFragment.newInstance(i, p.getSfrom(), referer, positions);
				} else if (jobKind == 2) {
					traceCode = "P000000064";
					return SearchDetailFragment.newInstance(i, p.getSfrom(), referer, positions);
				} else if (jobKind == 4) {
					if ("JOB_SEARCH".equals(referer)) {
						return JobDetailsFragment.newInstanceWithReferer(i, referer, positions.get(i).getJobId());
					}
					return JobDetailsFragment.newInstance(positions.get(i).getJobId());
				}
			}
			return null;
		}
	}

	@Override
	public String getTraceCode() {
		return this.traceCode;
	}
}
