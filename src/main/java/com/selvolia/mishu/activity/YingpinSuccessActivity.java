/*
 * Shown after an application is sent. A header with a note on where to follow the application and
 * an add-V entry sits above a list of recommended positions. onCreate resets the filter codes and
 * calls setRefreshing, whose refresh listener resets paging and calls loadRecommendJobs. That call
 * hides the filter bar, disables pulling, installs the header scroll listener and requests the
 * recommendations. Each reply replaces the static positions list, which the adapter and the item
 * click listener share. loadingMore stops the end-of-list listener from sending a second request
 * while one is pending.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.PositionListAdapter;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.RecommendJobsResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.FilePaths;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  投递成功后的推荐职位列表
 */
public class YingpinSuccessActivity extends BaseActivity implements View.OnClickListener {

	Context context;

	RelativeLayout noNetLayout;
	TextView emptyText;
    private Button reloadButton;

	PullToRefreshListView positionList = null;

	int pageNumber = 0;
	int lastPage = 0;

	/**
	 * True from an end-of-list request until its reply or error arrives.
	 */
	boolean loadingMore = false;

    private boolean needsReload = false;

    /**
     * Static, and read directly by the adapter and PositionItemClickListener. A new instance shows
     * what the previous one loaded until its first reply clears the list.
     */
    public static List<Position> positions = new ArrayList<Position>();
	com.selvolia.mishu.adapter.PositionListAdapter positionAdapter;

	private LinearLayout filterLayout;
	//displayed over list items while scrolling
	TextView candidateText;

	//displayed at the top of the list before scrolling
	RelativeLayout candidateLayout;
	private RelativeLayout candidateRow;
	RelativeLayout candidateHeaderRow;

	//筛选关键词
    private RelativeLayout choiceLayout;
	/**
	 * Static filter codes that resetFilterCodes sets back to "000" on each creation.
	 */
	static String jobTypeCode = "000";
	static String cityCode = "000";
	static String industryCode = "000";

	/**
	 * Zero marks a fresh load, in which loadRecommendJobs hides the empty text and the no-network
	 * panel first.
	 */
	int searchOffset = 0;
	// header view
    private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchresult);
        ViewUtils.initRootView(findViewById(R.id.root_view),this);
		context = this;
		initViews();

		resetFilterCodes();
        searchOffset = 0;
        needsReload = true;

		// 触发刷新
		positionList.setRefreshing(false);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
        com.selvolia.mishu.ActionBarHelper.setupActionBar(this, getSupportActionBar(), "投递成功", true, false, R.layout.activity_actionbar_none);
		// Redraws the rows from the shared static list on each return to the page.
		if (positionAdapter != null) {
			positionAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK))     {
            finish();
            ActivityUtils.finishTransition(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
		// candidate section
		positionList = (PullToRefreshListView) findViewById(R.id.position_list);
        // BOTH allows pulling from either end until loadRecommendJobs switches pulling off.
        positionList.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewUtils.setup(positionList);
		// Installed before the header is added. The scroll listener set here is replaced below,
		// and again in loadRecommendJobs.
		setListListeners();
        // 头部布局
        headerView = LayoutInflater.from(this).inflate(R.layout.cbh_search_empty_header, null);
        candidateHeaderRow = (RelativeLayout) headerView.findViewById(R.id.candidate_rrl);
        // The candidate row and the success text of this header layout are hidden on this page.
        candidateHeaderRow.setVisibility(View.GONE);
        // success_tv
        TextView successTv = (TextView) headerView.findViewById(R.id.success_tv);
        successTv.setVisibility(View.GONE);
        TextView candidate_tv = (TextView) headerView.findViewById(R.id.candidate_tv);
        // candidate_tv1
        TextView candidate_tv1 = (TextView) headerView.findViewById(R.id.candidate_tv1);
        String showText = "您可以在\"我-我的应聘记录\"页查看应聘进展。";
        candidate_tv1.setText(showText);
        // add v 文字
        RelativeLayout add_v_rl = (RelativeLayout) headerView.findViewById(R.id.add_v_rl);
        // The add-V row is hidden when the user has at least one V.
        if(com.selvolia.mishu.ActionBarHelper.getVCount() > 0) {    // 有V
            add_v_rl.setVisibility(View.GONE);
        }
        // 添加v
        Button addVic = (Button)headerView.findViewById(R.id.btn_add_v);
        headerView.findViewById(R.id.wen_iv).setOnClickListener(this);
        addVic.setOnClickListener(this);

        // The same view as candidateHeaderRow; HeaderScrollListener tracks its position on screen.
        candidateLayout = (RelativeLayout) headerView.findViewById(R.id.candidate_rrl);
        choiceLayout = (RelativeLayout)headerView.findViewById(R.id.choice_rl);
        positionList.getRefreshableView().addHeaderView(headerView);
		filterLayout = (LinearLayout) findViewById(R.id.filter);
        // Set positions
        positionAdapter = new PositionListAdapter(getApplicationContext(), R.layout.item_position_list, positions);
		positionList.setAdapter(positionAdapter);

		emptyText = (TextView) findViewById(R.id.empty);
        noNetLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		candidateText = (TextView) findViewById(R.id.candidate);

		reloadButton.setOnClickListener(this);

		// 列表项点击
		positionList.setOnItemClickListener(new PositionItemClickListener(this));
        // Set list scroll
        positionList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));

		// Found in the activity layout, so it is a different view from the header's row with the
		// same id.
		candidateRow = (RelativeLayout) findViewById(R.id.candidate_rrl);

		// 默认情况下不显示搜索筛选条件
		filterLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
		candidateText.setVisibility(View.GONE);

        noNetLayout.setVisibility(View.GONE);
	}

	/**
	 * 加载推荐职位
	 */
	final void loadRecommendJobs() {
		// Every call switches to the recommendation look: filter bar hidden, header shown, pulling
		// disabled, and a scroll listener that toggles candidateText.
		filterLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        // Guards against adding the header twice: it is re-added only when the list reports one
        // header or none.
        if(positionList.getRefreshableView().getHeaderViewsCount()<=1) {
            positionList.getRefreshableView().addHeaderView(headerView);
        }
        // From here on no pull gesture starts a refresh, while the end-of-list listener can still
        // ask for more.
        positionList.setMode(PullToRefreshBase.Mode.DISABLED);
        // Reset scroll listener
		positionList.setOnScrollListener(new HeaderScrollListener(candidateLayout, candidateText));
		HashMap<String, Object> mParams = new HashMap<String, Object>();

		Logger.debug("searchresult getSearchJobs start :: " + searchOffset);
        String sUrl = "/a/t/job/recommend-pages.json";
        if(searchOffset == 0) {
            emptyText.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        }

        // Both the reply and the error listener clear loadingMore and end the pull indicator.
        ApiClient.request(sUrl, mParams, new JobsResponseListener(this), new JobsErrorListener(this));

	}

    private void setListListeners() {
		positionList.setOnRefreshListener(new SuccessRefreshListener(this));
		positionList.setOnLastItemVisibleListener(new LastItemListener(this));
        positionList.setOnScrollListener(new SuccessScrollListener(this));
	}

	@Override
	protected void onDestroy() {
		Logger.debug("searchresult onDestroy ");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
		int resId = v.getId();
		switch (resId) {
			case R.id.reload:
				// Retry: clears paging and calls setRefreshing again, which reaches the refresh
				// listener and so loadRecommendJobs.
				pageNumber=0;
                needsReload = true;
				positionList.setRefreshing(false);
				break;
			case R.id.btn_add_v:
				// 添加名企V
				EventTracker.track(this, "c", "C000000290");
				Intent vintent = new Intent();
				vintent.setClass(YingpinSuccessActivity.this, AddVFriActivity.class);
				startActivity(vintent);
				ActivityUtils.startTransition(this);
				break;
            // Opens the help page in the app's web view, passing its address as the redirectUrl
            // extra.
            case R.id.wen_iv:
                // 打开帮助页
                EventTracker.track(this, "c", "C000000307");
                Intent dintent = new Intent(YingpinSuccessActivity.this, CommonWebViewActivity.class);
                dintent.putExtra("redirectUrl", "http://sns-m.example/v/help");
                startActivity(dintent);
                ActivityUtils.startTransition(this);
                break;
		}
	}

	private void resetFilterCodes() {
		Intent receivedIntent = getIntent();

        jobTypeCode = "000";
        cityCode = "000";
        industryCode = "000";

	}

    @Override
    public String getTraceCode() {
        return "P000000062";
    }

    /**
     *  滑动改变标签
     */
	class HeaderScrollListener implements AbsListView.OnScrollListener {

		public HeaderScrollListener(RelativeLayout cLayout, TextView ctText) {
			headerLayout = cLayout;
			candidateText = ctText;
			visibleRect = new Rect();
		}

		private RelativeLayout headerLayout;
		TextView candidateText;
		private Rect visibleRect;

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        //Do nothing
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        // Acts only while there are rows; with none, the floating text keeps whatever
	        // visibility it had.
	        if (positionAdapter != null && positionAdapter.getCount() > 0) {
	        	// getGlobalVisibleRect gives the header's rectangle in window coordinates, and its
	        	// top is compared with the status-bar and action-bar heights kept in FilePaths.
	        	headerLayout.getGlobalVisibleRect(visibleRect);
	        	// Shows the text once the header top reaches the bottom of both bars. Example:
	        	// bars of 75 and 168 px with the header top at 240 px give 240 - 243 = -3, so the
	        	// text shows; at 300 px it hides.
	        	if (visibleRect.top - FilePaths.statusBarHeight - FilePaths.actionBarHeight <= 0) {
	                candidateText.setVisibility(View.VISIBLE);
	            } else {
	                candidateText.setVisibility(View.GONE);
	            }
	        }
	    }
	}

	/** A tapped job opens its page, paging through these recommendations. */
	static class PositionItemClickListener implements AdapterView.OnItemClickListener {
		private final YingpinSuccessActivity activity;

		PositionItemClickListener(YingpinSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header views take list positions, so their count is subtracted. With two headers,
			// position 2 is index 0, and a tap on a header gives a negative index, which is
			// ignored.
			int index = position - activity.positionList.getRefreshableView().getHeaderViewsCount();
			if (index < 0 || index >= positions.size()) {
				return;
			}
			Position p = positions.get(index);
			Intent intent = new Intent(activity, JobDetailFragmentActivity.class);
			intent.putExtra("position", index);
			intent.putExtra("referer", "YINGPIN");
			intent.putExtra("job_id", p.getJobId());
			intent.putExtra("job_title", p.getTitle());
			intent.putExtra("job_kind", p.getJobKind());
			activity.startActivity(intent);
			ActivityUtils.startTransition(activity);
		}
	}

	/** The recommendations replace the list; none shows the empty text. */
	static class JobsResponseListener implements Response.Listener<RecommendJobsResult> {
		private final YingpinSuccessActivity activity;

		JobsResponseListener(YingpinSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(RecommendJobsResult result) {
			// Cleared first so the end-of-list listener may ask again.
			activity.loadingMore = false;
			activity.positionList.onRefreshComplete();
			// Replaces rather than appends, so each reply is the whole list shown.
			positions.clear();
			// A missing data block or list leaves the list empty, which shows the empty text.
			if (result.data != null && result.data.datas != null) {
				positions.addAll(result.data.datas);
			}
			activity.positionAdapter.notifyDataSetChanged();
			activity.emptyText.setVisibility(positions.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/** Without an answer the no-network panel shows, unless rows are already there. */
	static class JobsErrorListener implements Response.ErrorListener {
		private final YingpinSuccessActivity activity;

		JobsErrorListener(YingpinSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingMore = false;
			activity.positionList.onRefreshComplete();
			if (positions.isEmpty()) {
				activity.noNetLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** A refresh loads the recommendations from the first page. */
	static class SuccessRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final YingpinSuccessActivity activity;

		SuccessRefreshListener(YingpinSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Both counters go back to the start before the load.
			activity.pageNumber = 0;
			activity.searchOffset = 0;
			activity.loadRecommendJobs();
		}
	}

	/** The end of the list asks again, one request at a time. */
	static class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
		private final YingpinSuccessActivity activity;

		LastItemListener(YingpinSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLastItemVisible() {
			// loadingMore blocks repeats until the reply or error listener clears it, and each
			// accepted call advances pageNumber by one.
			if (!activity.loadingMore) {
				activity.loadingMore = true;
				activity.pageNumber++;
				activity.loadRecommendJobs();
			}
		}
	}

	/** Scrolling does nothing until loadRecommendJobs sets the header's listener. */
	static class SuccessScrollListener implements AbsListView.OnScrollListener {

		SuccessScrollListener(YingpinSuccessActivity activity) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
