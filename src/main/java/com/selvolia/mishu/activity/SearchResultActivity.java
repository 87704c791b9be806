/*
 * Shows a paged list of job positions from a search, or recommended positions when the keyword is
 * empty, with publish-time and salary filter popups above the list. onCreate starts loading the
 * filter options, binds the views, copies the search criteria from the starting intent into fields
 * that are mostly static, and then starts a refresh. The refresh listener calls loadInterestJobs()
 * or searchJobs(), and their response listeners fill the static positions list that
 * PositionListAdapter displays. Reaching the last row asks for the next page of 20, and picking a
 * filter resets paging and refreshes. The loadingMore and searching flags and the startIndex and
 * currentPage counters are shared by all these callbacks.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.AppInit;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CodeNameAdapter;
import com.selvolia.mishu.adapter.PositionListAdapter;
import com.selvolia.mishu.model.CodeNamePair;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.FilePaths;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search result list. Filters are static, so they outlive this activity and are shared by every
 * instance; readSearchIntent() reloads them from the starting intent on each create.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filter codes sent as dq, industry and jobtitle by searchJobs(). readSearchIntent()
	 * overwrites them on each create, and getStringExtra gives null for any extra the intent
	 * lacks.
	 */
	private static String region = "000";
	private static String industry = "000";
	private static String job = "000"  ;
	/**
	 * An empty or null keyword makes a pull from the start load recommendations instead of
	 * searching, because TextUtils.isEmpty treats null as empty.
	 */
	private static String keyword = "";

	static String pageFilter = "000";
	/**
	 * Codes picked in the two popups and sent with every search. Choosing the "000" entry restores
	 * the default label, and readSearchIntent() resets both to "000".
	 */
	static String publishTime = "000";
	static String salary = "000";
	
	String lastQuery;
	
	Context context;
	PullToRefreshListView positionList = null;
	/**
	 * Page index sent as currentPage. PullToRefreshListener raises it before each extra page, and
	 * SearchErrorListener lowers it again after a failed page.
	 */
	int currentPage = 0;
	/**
	 * Static, so it outlives the activity. The adapter is built over it, first-page responses
	 * clear it, and later pages append to it.
	 */
	public static List<Position> positions = new ArrayList<Position>();
	/**
	 * Total match count from the last search response. onResume uses it for the title, and
	 * PullToRefreshListener compares it with positions.size() to decide whether another page
	 * exists.
	 */
	public static int positionCount = 0;
	private List<CodeNamePair> regionPairs = new ArrayList<CodeNamePair>();
	List<CodeNamePair> publishTimePairs = new ArrayList<CodeNamePair>();
	List<CodeNamePair> salaryPairs = new ArrayList<CodeNamePair>(); 
	
	LinearLayout filterLayout;
	RelativeLayout headerCandidateLayout;
	TextView emptyHeaderTextView;
	TextView candidateTextView;
	ImageView publishTimeArrow;
	ImageView salaryArrow;
	TextView publishTimeTextView;
	TextView salaryTextView;
	
	private RelativeLayout candidateLayout;
	private RelativeLayout choiceLayout;
	
	View emptyHeaderView;
	
	PositionListAdapter positionAdapter;

	TextView emptyView;
	RelativeLayout noNetView;
	private Button reloadButton;
	
	/**
	 * Set by PullToRefreshListener when it starts a page load and cleared by every response and
	 * error listener. While it is true, further last-item events are ignored.
	 */
	boolean loadingMore = false;
	boolean needReload = false;
	/**
	 * Zero marks a first-page load, which clears positions, hides the empty and no-network views
	 * and re-sets the adapter. Otherwise it holds the row count before the page being loaded.
	 */
	int startIndex = 0;
	protected boolean searching = false;
	/**
	 * Records whether setAdapter has been called on positionList. The response listeners and the
	 * broadcast receiver check it so that a later page does not attach the adapter again.
	 */
	boolean adapterAttached = false;

	/**
	 * Created lazily by initPublishTimePopup() and initSalaryPopup() on the first tap of a filter,
	 * then reused.
	 */
	PopupWindow publishTimePopup;
	PopupWindow salaryPopup;
	
    private ListView popupListView;
    private ListView salaryListView;
    
    CodeNameAdapter publishTimeAdapter;
    CodeNameAdapter salaryAdapter;
	private RelativeLayout regionLayout;
	private RelativeLayout publishTimeLayout;
	private RelativeLayout salaryLayout;
	private ImageView regionArrow;
	private TextView regionTextView;

	private String regionText;
	private String industryText;
	private String jobText;
	private String salaryText;
	private String positionTypeName;
	private String searchTypeText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchresult);
		ViewUtils.setupTouchHideKeyboard(findViewById(R.id.root_view), this);
		context = this;
		// The option lists are requested before the views exist; loadPublishTimes() and
		// loadSalaries() only touch list fields, so they need no views.
		loadFilterOptions();
		initViews();
		readSearchIntent();
		startIndex = 0;
		needReload = true;
		// With Mode.BOTH, this triggers the refresh listener from setupRefreshListener() as a pull
		// from the start. An empty keyword loads recommendations; otherwise the search runs from
		// page 0.
		positionList.setRefreshing(false);
		
		// Listens for YINGPIN_SUCCESS broadcasts so applied jobs can be marked in the list.
		// onDestroy unregisters it, and a failed registration here is only printed.
		yingpinReceiver = new YingpinSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("YINGPIN_SUCCESS");
		try {
			context.registerReceiver(yingpinReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public String getTraceCode() {
		return "P000000063";
	}
	
	@Override
	protected void onResume() {
		// The count is shown only when positionCount > 0. The adapter is refreshed so the rows
		// reflect changes made to the shared positions list while the activity was paused.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "为您找到" + (positionCount > 0 ? positionCount + "个职位" : "个职位"),
					true, false, R.layout.activity_actionbar_none);
		if (positionAdapter != null) {
			positionAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation, and the key still goes on to the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.playExitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		positionList = (PullToRefreshListView) findViewById(R.id.position_list);
		// BOTH lets the setRefreshing call in onCreate fire the refresh listener. The response
		// listeners later switch the mode to PULL_UP_TO_REFRESH or DISABLED, depending on how many
		// rows are held.
		positionList.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewUtils.initPullToRefresh(positionList);
		setupRefreshListener();

		filterLayout = (LinearLayout) findViewById(R.id.filter);
		// The adapter is built over the static positions list, so it only needs
		// notifyDataSetChanged after the response listeners change that list.
		positionAdapter = new PositionListAdapter(getApplicationContext(), R.layout.item_position_list, positions);
		emptyView = (TextView) findViewById(R.id.empty);
		noNetView = (RelativeLayout) findViewById(R.id.nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		
		regionLayout = (RelativeLayout) findViewById(R.id.qyxz_rl);
		publishTimeLayout = (RelativeLayout) findViewById(R.id.fbsj_rl);
		salaryLayout = (RelativeLayout) findViewById(R.id.nxfw_rl);
		regionArrow = (ImageView) findViewById(R.id.qyxz_ud);
		publishTimeArrow = (ImageView) findViewById(R.id.fbsj_ud);
		salaryArrow = (ImageView) findViewById(R.id.nxfw_ud);
		regionTextView = (TextView) findViewById(R.id.qyxz);
		publishTimeTextView = (TextView) findViewById(R.id.fbsj);
		salaryTextView = (TextView) findViewById(R.id.nxfw);
		candidateTextView = (TextView) findViewById(R.id.candidate);
		
		reloadButton.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		publishTimeLayout.setOnClickListener(this);
		salaryLayout.setOnClickListener(this);
		
		positionList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count the header views, so the header count is subtracted to get
				// the adapter index. With one header, tapping list position 3 reads adapter item
				// 2. The chosen position and its company are handed over through static fields on
				// PositionInfoActivity, not through intent extras.
				Position tmPosition = (Position) positionAdapter.getItem(position - positionList.getRefreshableView().getHeaderViewsCount());
				Intent intent = new Intent(getApplicationContext(), PositionInfoActivity.class);
				PositionInfoActivity.toPositionInfo = tmPosition;
				PositionInfoActivity.companyInfo = tmPosition.getCompanyInfo();
				startActivity(intent);
				ActivityUtils.playEnterAnimation(SearchResultActivity.this);
			}
		});
		// This replaces the listener setupRefreshListener() set a few lines earlier.
		positionList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
		
		// Header that announces a missing result or a random recommendation. It starts hidden,
		// with its candidate text, divider and add row gone and the candidate row hidden too.
		emptyHeaderView = LayoutInflater.from(this).inflate(R.layout.cbh_search_empty_header, null);
		emptyHeaderView.setVisibility(View.GONE);
		emptyHeaderView.findViewById(R.id.candidate_tv).setVisibility(View.GONE);
		emptyHeaderView.findViewById(R.id.line1).setVisibility(View.GONE);
		emptyHeaderView.findViewById(R.id.add_v_rl).setVisibility(View.GONE);
		((TextView) emptyHeaderView.findViewById(R.id.candidate_tv1)).setText("未搜索到相关职位");
		headerCandidateLayout = (RelativeLayout) emptyHeaderView.findViewById(R.id.candidate_rrl);
		choiceLayout = (RelativeLayout) emptyHeaderView.findViewById(R.id.choice_rl);		
		candidateLayout = (RelativeLayout) findViewById(R.id.candidate_rrl);
		headerCandidateLayout.setVisibility(View.GONE);
	}

	/**
	 * Recommendation mode. The title shows zero found, the filter bar is hidden, pulling is
	 * disabled and CandidateScrollListener replaces the image-pause scroll listener. The result
	 * arrives in Responselistener_searchlist.
	 */
	final void loadInterestJobs() {
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "为您找到0个职位", true, false, R.layout.activity_actionbar_none);
		filterLayout.setVisibility(View.GONE);
		emptyHeaderView.setVisibility(View.VISIBLE);
		
		// The header is added only while the list holds at most one header view, so repeated calls
		// do not stack copies once the count has grown past one.
		if ((positionList.getRefreshableView().getHeaderViewsCount() <= 1)) {
			positionList.getRefreshableView().addHeaderView(emptyHeaderView);
		}
		positionList.setMode(PullToRefreshBase.Mode.DISABLED);
		positionList.setOnScrollListener(new CandidateScrollListener(headerCandidateLayout, candidateTextView));
		Logger.info("searchresult getInterestJob start :: " + startIndex);
		// The views are hidden only for a first load, so rows already shown are not covered while
		// a later request runs.
		if (startIndex == 0) {
			emptyView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
		}
		// No parameters are sent, so this request has no paging. Each response replaces the whole
		// list.
		ApiClient.request("/a/t/job/recommend-pages.json", new HashMap<String, Object>(),
				new Responselistener_searchlist(),
				new ErrorListener_searchlist());
	}

	private void setupRefreshListener() {
		positionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils
						.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Puts the list into the refreshing state when this refresh was started by a pull
				// rather than by setRefreshing.
				if (!positionList.isRefreshing()) {
					positionList.setRefreshing();
				}
				// Only a pull from the start with an empty keyword loads recommendations. A pull
				// from the end, or any pull with a keyword, restarts the search at page 0 rather
				// than appending.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START && TextUtils.isEmpty(keyword)) {
					currentPage = 0;
					startIndex = 0;
					loadInterestJobs();
				} else {
					currentPage = 0;
					startIndex = 0;
					searchJobs();
				}
			}
		});
		// This last-item listener drives load-more paging. The scroll listener below does nothing
		// and is replaced in initViews().
		positionList.setOnLastItemVisibleListener(new PullToRefreshListener());
		positionList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		Logger.info("searchresult onDestroy ");
		try {
			// unregisterReceiver throws for a receiver that is not registered, for example when
			// registration in onCreate failed, so the exception is caught and printed.
			unregisterReceiver(yingpinReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Copies the search criteria and their display texts from the starting intent, several of them
	 * into static fields. It then resets the publish-time and salary filters so each new search
	 * starts without them.
	 */
	private void readSearchIntent() {
		Intent intent = getIntent();
		region = intent.getStringExtra("region");
		industry = intent.getStringExtra("industry");
		job = intent.getStringExtra("job");
		keyword = intent.getStringExtra("keyword");
		regionText = intent.getStringExtra("regionText");
		industryText = intent.getStringExtra("industryText");
		jobText = intent.getStringExtra("jobText");
		salaryText = intent.getStringExtra("salaryText");
		positionTypeName = intent.getStringExtra("positionTypeName");
		positionTypeCode = intent.getStringExtra("positionTypeCode");
		searchTypeText = intent.getStringExtra("searchTypeText");
		searchTypeCode = intent.getStringExtra("searchTypeCode");
		
		pageFilter = "000";
		publishTime = "000";
		salary = "000";
	}
	
	/**
	 * Static like the other filters. positionTypeCode is sent as job_kind.
	 */
	private static String searchTypeCode;
	private static String positionTypeCode;
	/**
	 * Requests one page of the search using the static filters and currentPage, and
	 * Responselistener or SearchErrorListener handles the result. It also hides the header and
	 * candidate label that only recommendation mode shows.
	 */
	final void searchJobs() {
		Logger.info("searchresult getSearchJobs start :: " + startIndex);
		if (startIndex == 0) {
			emptyView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			searching = false;
		}
		headerCandidateLayout.setVisibility(View.GONE);
		emptyHeaderView.setVisibility(View.GONE);
		candidateTextView.setVisibility(View.GONE);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("dq", region);
		requestParams.put("industry", industry);
		requestParams.put("jobtitle", job);
		requestParams.put("currentPage", currentPage);
		// The page size of 20 matches the check in both response listeners that disables paging
		// once fewer than 20 rows are held.
		requestParams.put("pageSize", 20);
		requestParams.put("keyWord", keyword);
		requestParams.put("job_kind", positionTypeCode);
		requestParams.put("publishTime", publishTime);
		requestParams.put("salary", salary);
		ApiClient.request("/a/t/job/search-cbh.json",
				requestParams,
				new Responselistener(),
				new SearchErrorListener());
	}

	/**
	 * Handles the recommendation response. On success it always clears positions first, so each
	 * response replaces the whole list.
	 */
	class Responselistener_searchlist implements Listener<Map<String, Object>> {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Map<String, Object> response) {
			// A null or empty response only clears loadingMore. The list and the other flags stay
			// as they were.
			if(response == null || response.isEmpty()) {
				loadingMore = false;
				return;
			}
			// err is cast from Double, the numeric type this response map carries, and 0 means
			// success.
			int err = ((Double) response.get("err")).intValue();
			String errmsg = (String) response.get("errmsg");
			if (err == 0) {
				Map<String, Object> data = (Map<String, Object>) response.get("data");
				positions.clear();
				Position temposition = null;
				List<Map<String, Object>> jobDetail = null;
				// Becomes true when the first job has recommendWay > 0. That job is then added
				// ahead of the loop, and the loop starts at index 1 so the job is not added twice.
				// For example, with 5 jobs where the first has recommendWay 3, positions gets job
				// 0 and then jobs 1 to 4, giving 5 rows.
				boolean firstPositionInterval = false;
				int firstRecommendWay = 0;
				if(data != null && !data.isEmpty()) {
					jobDetail = (List<Map<String, Object>>) data.get("jobs");
					if (jobDetail != null && !jobDetail.isEmpty()) {
						Logger.info("searchresult recommendWay != 0 start jobDetail_size:: " + jobDetail.size());
						if(jobDetail.get(0) != null && !jobDetail.get(0).isEmpty()) {
							temposition = Position.fromJson(jobDetail.get(0));
							Logger.info("searchresult recommendWay != 0 start temposition recommendWay :: " + temposition.getRecommendWay());
							Logger.info("searchresult recommendWay != 0 start temposition halfwayjob :: " + temposition.getHalfwayjob());
							if (temposition.getRecommendWay() > 0) {
								positions.add(temposition);
								firstPositionInterval = true;
								firstRecommendWay = temposition.getRecommendWay();
							}
						}
					}
					if(jobDetail != null && !jobDetail.isEmpty()) {
						for (int i = (firstPositionInterval ? 1 : 0); i < jobDetail.size(); i++) {
							positions.add(Position.fromJson(jobDetail.get(i)));
						}
						positionList.onRefreshComplete();
						// Fewer than 20 rows means no further page, so pulling is disabled.
						// Otherwise only pull-up stays enabled.
						if (positions.size() < 20) {
							positionList.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							positionList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
						}
					}
				}
				// The adapter is attached on first use and re-set on every first-page load.
				if (!adapterAttached || startIndex == 0) {
					positionList.setAdapter(positionAdapter);
					adapterAttached = true;
				}
				positionAdapter.notifyDataSetChanged();
				searching = false;
				loadingMore = false;
				// The header text depends on the first job's recommendWay. With 11 or 12 it shows
				// the no-match text and hides the extras. Any other positive value shows the
				// random-recommend text, an icon and the recommend_way2 row. The header is then
				// hidden and removed from the list, and an analytics event is recorded.
				if (!positions.isEmpty() && firstPositionInterval) {
					Logger.info("searchresult recommendWay show emptyheaderView start firstRecommendWay:: " + firstRecommendWay);
					emptyHeaderView.setVisibility(View.VISIBLE);
					if((firstRecommendWay == 11) || (firstRecommendWay == 12)) {
						emptyHeaderView.findViewById(R.id.candidate_tv).setVisibility(View.GONE);
						emptyHeaderView.findViewById(R.id.line1).setVisibility(View.GONE);
						emptyHeaderView.findViewById(R.id.add_v_rl).setVisibility(View.GONE);
						((TextView) emptyHeaderView.findViewById(R.id.candidate_tv1)).setText("未搜索到相关职位");
					} else {
						((TextView) emptyHeaderView.findViewById(R.id.candidate_tv1)).setText("为您随机推荐");
						((TextView) emptyHeaderView.findViewById(R.id.candidate_tv)).setCompoundDrawables(getResources().getDrawable(
								R.drawable.cbh_liebiao_jdkz), null, null, null);
						emptyHeaderView.findViewById(R.id.recommend_way2).setVisibility(View.VISIBLE);
					}
					emptyHeaderView.setVisibility(View.GONE);
					positionList.getRefreshableView().removeHeaderView(emptyHeaderView);
					if (positionAdapter != null) {
						positionAdapter.notifyDataSetChanged();
					}
					MobclickAgent.onEvent(SearchResultActivity.this, "list_page",
							getString(R.string.umeng_list_page_empty_header_view_shown));
				}
			} else {
				// On a non-zero err the header gets the busy message and is removed. Pulling is
				// disabled, both flags are cleared and the error is logged and reported.
				emptyHeaderView.setVisibility(View.VISIBLE);
				emptyHeaderView.findViewById(R.id.candidate_tv).setVisibility(View.GONE);
				emptyHeaderView.findViewById(R.id.line1).setVisibility(View.GONE);
				emptyHeaderView.findViewById(R.id.add_v_rl).setVisibility(View.GONE);
				((TextView) emptyHeaderView.findViewById(R.id.candidate_tv1)).setText("系统繁忙，请稍后重试");
				positionList.getRefreshableView().removeHeaderView(emptyHeaderView);
				if (positionAdapter != null) {
					positionAdapter.notifyDataSetChanged();
				}
				positionList.onRefreshComplete();
				positionList.setMode(PullToRefreshBase.Mode.DISABLED);
				searching = false;
				loadingMore = false;
				Logger.error("Response Error | err:" + err + " errmsg:" + errmsg);
				MobclickAgent.onEvent(SearchResultActivity.this, "request_error", "positions_search_list");
			}
		}
	}
	
	/** Shows the floating candidate label once the header's candidate row scrolls under the title bar. */
	class CandidateScrollListener implements OnScrollListener {
		private RelativeLayout headerLayout;
		TextView candidateTextView;
		private Rect visibleRect;
		
		public CandidateScrollListener(RelativeLayout headerCandidateLayout, TextView candidateTextView) {
			headerLayout = headerCandidateLayout;
			this.candidateTextView = candidateTextView;
			visibleRect = new Rect();
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (positionAdapter != null && positionAdapter.getCount() > 0) {
				// getGlobalVisibleRect fills in screen coordinates, so subtracting the status bar
				// and title bar heights gives the row's distance below the title bar. With top
				// 200, a status bar of 50 and a title bar of 150 the result is 0, so the floating
				// label is shown.
				headerLayout.getGlobalVisibleRect(visibleRect);
				if ((visibleRect.top - FilePaths.statusBarHeight - FilePaths.titleBarHeight) <= 0) {
					candidateTextView.setVisibility(View.VISIBLE);
				} else {
					candidateTextView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Handles a failed recommendation request. Rows already shown are kept, and pulling is
	 * disabled only when there are none. The isFinishing check keeps it from touching the views of
	 * an activity that is closing.
	 */
	class ErrorListener_searchlist implements ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(!isFinishing()){
				positionList.onRefreshComplete();
				if(positions.isEmpty()){
					positionList.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			searching = false;
			loadingMore = false;
			MobclickAgent.onEvent(SearchResultActivity.this, "request_error",
					"searchjobs_hasnoresult_for_searchlist");
		}
	}

	/**
	 * Handles the search response. A first page replaces positions, and later pages append to it.
	 */
	class Responselistener implements Listener<Map<String, Object>> {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(Map<String, Object> response) {
			if(response == null || response.isEmpty()) {
				loadingMore = false;
				return;
			}
			int err = ((Double) response.get("err")).intValue();
			String errmsg = (String) response.get("errmsg");
			if (err == 0) {
				Map<String, Object> data = (Map<String, Object>) response.get("data");
				int count = 0;
				List<Map<String, Object>> jobDetail = null;
				Map<String, Object> recommendJobDetail = null;
				if(data != null && !data.isEmpty()) {
					// count is the total number of matches, not the size of this page. It is
					// stored in the static positionCount for the title and the paging check.
					count = ((Double) data.get("count")).intValue();
					positionCount = count;
					jobDetail = (List<Map<String, Object>>) data.get("jobs");
					recommendJobDetail = (Map<String, Object>) data.get("recomendJob");
					if(jobDetail == null || jobDetail.isEmpty()) {
						// With no matching jobs on the first page, a recommended job with
						// recommendWay > 0 becomes the single row. Without one, the screen falls
						// back to loadInterestJobs().
						if(startIndex == 0) {
							positions.clear();
							boolean recommendJobIsReady = ((recommendJobDetail != null) && (!recommendJobDetail.isEmpty()));
							if(recommendJobIsReady) {
								// The title counts the recommended job on top of positionCount, so
								// a count of 0 shows 1.
								if ((recommendJobDetail != null) && (!recommendJobDetail.isEmpty()) && ((Double) recommendJobDetail.get("recommendWay")).intValue() > 0) {
									emptyHeaderView.setVisibility(View.VISIBLE);
									positionList.getRefreshableView().removeHeaderView(emptyHeaderView);
									ActionBarHelper.setupActionBar(SearchResultActivity.this, getSupportActionBar(), 
											"为您推荐" + (positionCount + 1) + "个职位", true, false, R.layout.activity_actionbar_none);
								} else {
									loadInterestJobs();
									return;
								}
							} else {
								loadInterestJobs();
								return;
							}
						}
						// On a first page this adds the single recommended row. On a later page
						// with no jobs it appends the recommended entry after the rows already
						// shown.
						positions.add(Position.fromJson(recommendJobDetail));
					} else {
						int recommendWay = 0;
						if(recommendJobDetail != null && !recommendJobDetail.isEmpty()) {
							recommendWay = ((Double) recommendJobDetail.get("recommendWay")).intValue();
						}
						// Only a first page clears the list, so page n appends up to 20 rows to
						// those already shown.
						if(startIndex == 0) {
							positions.clear();
						}
						// When results exist, a positive recommendWay only removes the header from
						// the list, and the recommended job itself is not added.
						if(recommendWay > 0) {
							emptyHeaderView.setVisibility(View.VISIBLE);
							positionList.getRefreshableView().removeHeaderView(emptyHeaderView);
						}
						for (int i = 0; i < jobDetail.size(); i++) {
							positions.add(Position.fromJson(jobDetail.get(i)));
						}
					}
					positionList.onRefreshComplete();
					// positions.size() is the total number of rows held, not the size of this
					// page. After page 0 gives 20 rows and page 1 gives 5 more, the size is 25, so
					// pull-up stays enabled. Further loads are then limited by the positionCount
					// check in PullToRefreshListener.
					if (positions.size() < 20) {
						positionList.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						positionList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					}
				}
				if (!adapterAttached || startIndex == 0) {
					positionList.setAdapter(positionAdapter);
					adapterAttached = true;
				}
				positionAdapter.notifyDataSetChanged();
				// The empty view is decided only on a first page, so a later page with no rows
				// does not hide the rows already shown.
				if(startIndex == 0) {
					emptyView.setVisibility(positions.isEmpty() ? View.VISIBLE : View.GONE);
				}
				searching = false;
				loadingMore = false;
			} else {
				// On a server error the rows are cleared, the header shows the busy message, the
				// filter bar is hidden and the title shows zero.
				positions.clear();
				positionList.getRefreshableView().removeHeaderView(emptyHeaderView);
				emptyHeaderView.setVisibility(View.VISIBLE);
				emptyHeaderView.findViewById(R.id.candidate_tv).setVisibility(View.GONE);
				emptyHeaderView.findViewById(R.id.line1).setVisibility(View.GONE);
				emptyHeaderView.findViewById(R.id.add_v_rl).setVisibility(View.GONE);
				((TextView) emptyHeaderView.findViewById(R.id.candidate_tv1)).setText("系统繁忙，请稍后重试");
				if (positionAdapter != null) {
					positionAdapter.notifyDataSetChanged();
				}
				positionList.onRefreshComplete();
				positionList.setMode(PullToRefreshBase.Mode.DISABLED);
				searching = false;
				loadingMore = false;
				ActionBarHelper.setupActionBar(SearchResultActivity.this, getSupportActionBar(), "为您找到0个职位", true, false,
						R.layout.activity_actionbar_none);
				Logger.error("Response Error | err:" + err + " errmsg:" + errmsg);
				filterLayout.setVisibility(View.GONE);
				MobclickAgent.onEvent(SearchResultActivity.this, "request_error",
						"positionJobs_search_list");
			}
		}
	}
	
	/**
	 * Reads the int jobId from the broadcast extras. It attaches the adapter if that has not
	 * happened yet, so the mark can be shown, and marks that job as applied.
	 */
	class YingpinSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int id = bundle.getInt("jobId");
			if (!adapterAttached) {
				positionList.setAdapter(positionAdapter);
				adapterAttached = true;
			}
			if (positionAdapter != null) {
				positionAdapter.markApplied(id);
			}
		}
	}
	private YingpinSuccessReceiver yingpinReceiver;

	/**
	 * Handles a failed search request. The no-network view appears only when there are no rows,
	 * and pulling is disabled either way.
	 */
	class SearchErrorListener implements ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(!isFinishing()) {
				positionList.onRefreshComplete();
				if (positions.isEmpty()) {
					noNetView.setVisibility(View.VISIBLE);
				}
				positionList.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			searching = false;
			loadingMore = false;
			// The failed page is asked for again by the next scroll to the end.
			if (currentPage > 0) {
				// For example, if page 2 fails, currentPage drops to 1, and the next last-item
				// event raises it back to 2.
				currentPage--;
			}
			MobclickAgent.onEvent(SearchResultActivity.this, "request_error",
					"searchjobs_hasnoresult");
		}
	}

	class PullToRefreshListener implements OnLastItemVisibleListener {
		@Override
		public void onLastItemVisible() {
			// Rows already shown page on only while the search found more than are shown.
			if (!loadingMore && (positionAdapter == null || positionAdapter.getCount() == 0
					|| positions.size() < positionCount)) {
				// For example, with positionCount 45, a list of 40 rows loads another page, while
				// 45 rows stops paging.
				loadingMore = true;
				currentPage++;
				searching = false;
				// A list that already has rows fetches the next search page; an empty one
				// retries the search.
				if(positionAdapter != null && positionAdapter.getCount() > 0) {
					// Setting startIndex to the current row count makes Responselistener append
					// the page instead of clearing the list.
					startIndex = positions.size();
					searchJobs();
				} else {
					searchJobs();
				}
			} 
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.reload:
			// The refresh listener resets currentPage and startIndex anyway. needReload only
			// records the request.
			currentPage = 0;
			needReload = true;
			positionList.setRefreshing(false);
			break;
		case R.id.fbsj_rl:
			MobclickAgent.onEvent(SearchResultActivity.this, "list_page", getString(R.string.umeng_list_page_publish_time));
			// If the earlier request has not filled the list, the options are asked for again. The
			// popup still opens right away with whatever the list holds at that moment.
			if (publishTimePairs.isEmpty()) {
				loadPublishTimes();
			}
			initPublishTimePopup();
			if (!publishTimePopup.isShowing()) {
				publishTimePopup.showAsDropDown(filterLayout);
				publishTimeTextView.setTextColor(getResources().getColor(R.color.color_ff8b26));
				publishTimeArrow.setBackgroundResource(R.drawable.position_filter_up);
			}
			break;
		case R.id.nxfw_rl:
			MobclickAgent.onEvent(SearchResultActivity.this, "list_page", getString(R.string.umeng_list_page_salary));
			List<Property> salarys = null;
			// When the list is empty, the salary options are built from the cached constants, and
			// contains skips pairs equal to ones already added. Without cached constants,
			// AppInit.loadConstants() is called and the popup opens with the current list.
			if(ActionBarHelper.getConstants() != null && ActionBarHelper.getConstants().getSalarys() != null) {
				salarys = ActionBarHelper.getConstants().getSalarys();
				if (salaryPairs.isEmpty()) {
					for(Property property : salarys) {
						CodeNamePair pair = new CodeNamePair();
						pair.setNameString(property.getName());
						pair.setCode(property.getCode());
						if (!salaryPairs.contains(pair)) {
							salaryPairs.add(pair);
						}
					}
				}
			} else {
				AppInit.loadConstants();
			}
			initSalaryPopup();
			if (!salaryPopup.isShowing()) {
				salaryPopup.showAsDropDown(filterLayout);
				salaryTextView.setTextColor(getResources().getColor(R.color.color_ff8b26));
				salaryArrow.setBackgroundResource(R.drawable.position_filter_up);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the options and requests them again. On success each entry's name and code are
	 * appended, and any failure is only reported to analytics.
	 */
	private void loadPublishTimes() {
		publishTimePairs.clear();
		ApiClient.request("/a/n/const/publish-time-list.json", 
				new HashMap<String, Object>(), new Listener<Map<String, Object>>() {
			@Override
			public void onResponse(Map<String, Object> response) {
				int err = ((Double) response.get("err")).intValue();
				String errmsg = (String) response.get("errmsg");				
				if(err == 0) {
					List<Map<String, String>> data = (List<Map<String, String>>) response.get("data");
					if(data == null || data.isEmpty()) {
						MobclickAgent.onEvent(SearchResultActivity.this, "request_发布时间", "request_error");
					} else {
						for(Map<String, String> map : data) {
							CodeNamePair pair = new CodeNamePair();
							pair.setNameString(map.get("name"));
							pair.setCode(map.get("code"));
							publishTimePairs.add(pair);
						}
						
					}
				} else {
					Logger.error("Response Error | err:" + err + " errmsg:" + errmsg);
					MobclickAgent.onEvent(SearchResultActivity.this, "request_发布时间", "request_error");
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MobclickAgent.onEvent(SearchResultActivity.this, "request_发布时间", "request_error");
			}
		});
	}
	
	/**
	 * Fetches the salary options and also fills them from cached constants if the list is still
	 * empty. The server entries replace the list contents on arrival.
	 */
	private void loadSalaries() {
		// The list is cleared before the request, so the cached constants below can fill it while
		// the request is outstanding.
		salaryPairs.clear();
		ApiClient.request("/a/n/const/salary-list.json", 
				new HashMap<String, Object>(), new Listener<Map<String, Object>>() {
			@Override
			public void onResponse(Map<String, Object> response) {
				int err = ((Double) response.get("err")).intValue();
				String errmsg = (String) response.get("errmsg");				
				if(err == 0) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> data = (List<Map<String, String>>) response.get("data");
					if(data == null || data.isEmpty()) {
						MobclickAgent.onEvent(SearchResultActivity.this, "request_薪资要求", "request_error");
					} else {
						// The list is cleared again so the server entries replace any cached
						// entries added after the request was sent.
						salaryPairs.clear();
						for(Map<String, String> map : data) {
							CodeNamePair pair = new CodeNamePair();
							pair.setNameString(map.get("name"));
							pair.setCode(map.get("code"));
							salaryPairs.add(pair);
						}
					}
				} else {
					Logger.error("Response Error | err:" + err + " errmsg:" + errmsg);
					MobclickAgent.onEvent(SearchResultActivity.this, "request_薪资要求", "request_error");
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MobclickAgent.onEvent(SearchResultActivity.this, "request_薪资要求", "request_error");
			}
		});
		List<Property> salarys = null;
		if(ActionBarHelper.getConstants() != null && ActionBarHelper.getConstants().getSalarys() != null) {
			salarys = ActionBarHelper.getConstants().getSalarys();
			if (salaryPairs.isEmpty()) {
				for(Property property : salarys) {
					CodeNamePair pair = new CodeNamePair();
					pair.setNameString(property.getName());
					pair.setCode(property.getCode());
					if (!salaryPairs.contains(pair)) {
						salaryPairs.add(pair);
					}
				}
			}
		} else {
			AppInit.loadConstants();
		}
	}
	
	/**
	 * The two requests are independent, and neither depends on any view existing.
	 */
	private void loadFilterOptions() {
		loadPublishTimes();
		loadSalaries();
	}
	
	private void initPublishTimePopup() {
		Logger.debug("SearchResultActivity inilPopupWindow mPopupWindow :: " + publishTimePopup);
        // The popup is built once and then reused, so its adapter and listeners stay bound to the
        // same option lists.
        if (publishTimePopup == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.listview_popwindow, null);
            // An alpha of 150 out of 255 makes the full-screen backdrop semi-transparent.
            layout.getBackground().setAlpha(150);
            popupListView = (ListView) layout.findViewById(R.id.listview);
            publishTimePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            publishTimePopup.setOutsideTouchable(true);
            publishTimePopup.setFocusable(true);
            // With a background drawable set, outside-touchable and focusable let a touch outside
            // the popup or the back key dismiss it.
            publishTimePopup.setBackgroundDrawable(new BitmapDrawable());
            publishTimeAdapter = new CodeNameAdapter(context, publishTimePairs);
            // The first entry starts selected.
            publishTimeAdapter.setSelectedPosition(0);
            popupListView.setAdapter(publishTimeAdapter);
            popupListView.setOnItemClickListener(
            		new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							publishTimeAdapter.setSelectedPosition(position);
							CodeNamePair code = (CodeNamePair) parent.getAdapter().getItem(position);
							// The "000" code restores the default label, and any other code shows
							// its name. Selecting an entry stores the code, resets paging and
							// starts a refresh, and the refresh listener chooses between searching
							// and recommendations.
							if(code.getCode().equals("000")) {
								publishTimeTextView.setText("发布时间");								
							} else {
								publishTimeTextView.setText(code.getNameString());
							}
							publishTime = code.getCode();
							startIndex = 0;
							currentPage = 0;
							needReload = true;
							searching = false;
							positionList.setRefreshing(false);
							publishTimeTextView.setTextColor(getResources().getColor(R.color.common_tag_text));
							publishTimeArrow.setBackgroundResource(R.drawable.position_filter_down);
							publishTimePopup.dismiss();
						}
			});
            publishTimePopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
            // Touching the atv view dismisses the popup without changing the filter.
            layout.findViewById(R.id.atv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publishTimePopup.dismiss();
				}
			});
        }
    }
	
	/**
	 * Salary counterpart of initPublishTimePopup(): same layout, alpha and reset-and-reload
	 * behaviour on selection.
	 */
	private void initSalaryPopup() {
		Logger.debug("SearchResultActivity inilPopupWindow mrPopupWindow :: " + salaryPopup);
        if (salaryPopup == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.listview_popwindow, null);
            layout.getBackground().setAlpha(150);
            salaryListView = (ListView) layout.findViewById(R.id.listview);
            salaryPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            salaryPopup.setOutsideTouchable(true);
            salaryPopup.setFocusable(true);
            salaryPopup.setBackgroundDrawable(new BitmapDrawable());
            salaryAdapter = new CodeNameAdapter(context, salaryPairs);
            salaryAdapter.setSelectedPosition(0);
            salaryListView.setAdapter(salaryAdapter);
            salaryListView.setOnItemClickListener(
            		new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							salaryAdapter.setSelectedPosition(position);
							CodeNamePair code = (CodeNamePair) parent.getAdapter().getItem(position);
							if(code.getCode().equals("000")) {
								salaryTextView.setText("薪水");								
							} else {
								salaryTextView.setText(code.getNameString());
							}
							// The salary code is stored in the static field that searchJobs()
							// sends, and paging restarts from page 0.
							salary = code.getCode();
							startIndex = 0;
							currentPage = 0;
							needReload = true;
							searching = false;
							positionList.setRefreshing(false);
							salaryTextView.setTextColor(getResources().getColor(R.color.common_tag_text));
							salaryArrow.setBackgroundResource(R.drawable.position_filter_down);
							salaryPopup.dismiss();
						}
			});
            salaryPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
            layout.findViewById(R.id.atv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					salaryPopup.dismiss();
				}
			});
        }
    }
	
}
