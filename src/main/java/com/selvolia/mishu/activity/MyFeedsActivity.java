/*
 * Shows a paged list of feeds, either the user's own or those of another user named in the intent,
 * with pull-to-refresh in both directions and a comment bar. feedId works as the paging cursor. At
 * 0 it asks for the first page, and the success listener clears the list. Pulling up sets it to
 * the id of the last loaded feed, so the reply is appended. The feeds list is shared with the
 * adapter through an AdapterDataGlobal wrapper, so listeners change it in place and then only
 * notify the adapter. showCommentInput stores targetId, parentId, position and replyName, and the
 * comment bar reads them back when text is sent. Failures show the no-network panel, and an empty
 * result shows the empty view.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.actionbarsherlock.view.Menu;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.keyboard.view.EmoticonsToolBarView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.FeedsListAdapter;
import com.selvolia.mishu.feeds.AdapterDataGlobal;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.FeedsResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态页面
 */
public class MyFeedsActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView listView; // 动态列表
	/**
	 * Always the same list object: feedData wraps it, so listeners use clear/addAll on it rather
	 * than assigning a new list.
	 */
	List<FeedDto> feeds = new ArrayList<FeedDto>(); // 每页的动态数据
	FeedsListAdapter adapter; // 列表adapter
	TextView emptyView; // 如果服务器没有返回数据，或者返回异常，显示emptyview
	RelativeLayout noNetLayout; // 没有网络时显示
	private Button reloadButton; // 重新加载按钮
	/**
	 * Paging cursor sent as "feedId": 0 for the first page, otherwise the id of the last feed
	 * already shown.
	 */
	int feedId;
	boolean isSource; // 用来判断是否是自己的动态
	int userId; // 好友的id
	private AdapterDataGlobal feedData;
	private String username; // 好友的用户名
	boolean initialized = false; // 是否初始化过了

	int targetId; // 评论或回复的目标id ：动态id, 评论id, 回复id
	int parentId; // 评论的父id，用来确定是回复评论还是评论动态
	int position; // 评论位置
	String replyName; // 回复某人的名字

	XhsEmoticonsKeyBoardBar keyboardBar; // 评论框

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.feeds);
		ViewUtils.bindRootView(findViewById(R.id.root_view), this);

		AdapterDataGlobal.myFeedActivity = this;
		// Read here, before initViews, because initViews picks the adapter's user id from it;
		// loadFeedsFromIntent reads it again.
		if (getIntent() != null && getIntent().getExtras() != null)
			isSource = getIntent().getExtras().getBoolean("isSource", false);
		initViews();
		initKeyboardBar();
		loadFeedsFromIntent();
	}

	/**
	 * 初始化键盘工具条，主要是设置监听器
	 */
	private void initKeyboardBar() {
		keyboardBar = (XhsEmoticonsKeyBoardBar) findViewById(R.id.kv_id);
		keyboardBar
				.setBuilder(ChatBuilderUtils.createBuilder(mContext));
		// Comments are capped at 120 characters by a length filter on the bar's edit text.
		keyboardBar.getEt_chat().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(120) });

		// The bar starts hidden; showCommentInput reveals it and hideCommentInput hides it again.
		keyboardBar.setRootVisibility(false);
		keyboardBar.setMultimediaVisibility(false); // 隐藏该按钮

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View anchorView = mInflater.inflate(R.layout.view_toolbtn_right_simple,
				null);
		anchorView.setOnClickListener(new ToolbarClickListener2(this));
		keyboardBar.a(anchorView, true);
		keyboardBar.getEmoticonsToolBarView().a(new EmoticonsToolbarListener(this));
		keyboardBar.setOnKeyBoardBarViewListener(new KeyBoardBarListener2(this));
	}

	/*
	 * 读取 Intent 中的参数并加载动态
	 */
	public void loadFeedsFromIntent() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			isSource = getIntent().getExtras().getBoolean("isSource", false);
			// userId and username are read only for another user's feeds. Bundle.getInt gives 0
			// when "userid" is missing, and username stays null when "username" is missing.
			if (!this.isSource) { // 不是我的动态，而是其他人的动态
				userId = getIntent().getExtras().getInt("userid");
				if (getIntent().getExtras().getString("username") != null)
					username = getIntent().getExtras().getString("username");
			}
		}

		if (isSource) {
			// 加载自己的动态
			loadMyFeeds(true);
		} else {
			// 加载其他人的动态
			loadUserFeeds(true);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		emptyView = (TextView) findViewById(R.id.empty);
		noNetLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.feeds_listview);

		// The adapter and the response listeners see the same feeds list through this wrapper.
		feedData = new AdapterDataGlobal();
		feedData.setList(feeds);

		// For the user's own feeds the adapter gets the signed-in user's id from ActionBarHelper.
		if (isSource) {
			int userid = ActionBarHelper.getCurrentUserId(); // 自己的动态
			adapter = new FeedsListAdapter(this, feedData, true, userid);
		} else {
			adapter = new FeedsListAdapter(this, feedData, true, userId); // 别人的动态
		}
		listView.setAdapter(adapter);
		// Both pull directions are enabled; FeedsRefreshListener maps pull-down to the first page
		// and pull-up to the next.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewUtils.setupListView(listView);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
				false));

		listView.setOnRefreshListener(new FeedsRefreshListener(this));
		listView.setOnScrollListener(new FeedsScrollListener(this));
	}

	/**
	 * 触发评论
	 * 
	 * @param show
	 * @param target
	 * @param parentId
	 * @param replyName
	 * @param isReply
	 *            为true时说明是对评论内的回复，否则是对动态评论
	 * @param position
	 */
	public void showCommentInput(boolean show, int target, int parentId,
			String replyName, boolean isReply, int position) {
		// The targeting values are stored first, so a later send from the bar goes to the feed or
		// comment chosen here.
		targetId = target;
		this.parentId = parentId;
		this.position = position;
		this.replyName = replyName;
		keyboardBar.setRootVisibility(true);
		keyboardBar.getEt_chat().setFocusable(true);
		keyboardBar.getEt_chat().setFocusableInTouchMode(true);
		keyboardBar.getEt_chat().requestFocus();
		Handler handler = new Handler();
		// The keyboard is requested 200 ms later, after the bar has been made visible and its edit
		// text focused above.
		handler.postDelayed(new ShowInputDelayRunnable(this), 200);

		// isReply only sets the hint; the send path decides between reply and comment from
		// parentId > 0.
		if (isReply)
			keyboardBar.getEt_chat().setHint("回复" + replyName);
		else
			keyboardBar.getEt_chat().setHint("评论");
	}

	/**
	 * 隐藏评论
	 */
	public void hideCommentInput() {
		keyboardBar.setRootVisibility(false);

		// 手动隐藏软键盘
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both checks are needed: without a focused view there is no window token to hide the
		// keyboard from.
		if (manager != null && ((Activity) mContext).getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(((Activity) mContext)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		keyboardBar.c();
	}

	public void onLoadMoreEmpty() {
	}

	/**
	 * Stops the refresh indicator and leaves only the empty view showing, with the no-network
	 * panel hidden.
	 */
	public void showEmptyState() {
		listView.onRefreshComplete();
		emptyView.setVisibility(View.VISIBLE);
		noNetLayout.setVisibility(View.GONE);
	}

	/**
	 * Example: after a first page whose last feed has id 1234, a pull-up sends feedId 1234 with
	 * pageSize 20.
	 */
	final void loadMyFeeds(boolean canUseCache) {
		String url = "/a/t/sns/my/feed-pages.json";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("feedId", feedId);
		params.put("pageSize", 20);
		requestFeeds(url, params, canUseCache);
	}

	/**
	 * Same as loadMyFeeds, plus the viewed user's id from the intent.
	 */
	final void loadUserFeeds(boolean canUseCache) {
		String url = "/a/t/sns/user/feed-pages.json";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("feedId", feedId);
		params.put("pageSize", 20);
		requestFeeds(url, params, canUseCache);
	}

	/**
	 * 发送加载动态请求
	 * 
	 * @param url
	 * @param params
	 * @param canUseCache
	 *            是否可以使用缓存
	 */
	final void requestFeeds(String url, HashMap<String, Object> params,
			boolean canUseCache) {
		// Both state views are hidden before each request, so only this request's outcome shows
		// one of them again.
		emptyView.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);

		ApiClient.request(url, params, new FeedsSuccessListener(this),
				new FeedsErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// Reload keeps the current feedId cursor, so after a failed first load it asks for the
		// first page again.
		case R.id.reload:
			if (isSource)
				loadMyFeeds(true);
			else
				loadUserFeeds(true);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// The title is set before super.onResume. For another user, username is formatted into the
		// manager_dynamic string and may be null if the intent had none.
		if (isSource)
			ActionBarHelper.setupActionBar(this, getSupportActionBar(),
					"我的动态", true, false, R.layout.activity_actionbar_none);
		else
			ActionBarHelper.setupActionBar(this, getSupportActionBar(),
					this.getResources().getString(R.string.manager_dynamic,username), true, false,
					R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// isSource is saved and restored so that the title and the reload branch survive the
		// activity being recreated.
		outState.putBoolean("isSource", isSource);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		isSource = savedInstanceState.getBoolean("isSource");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page and calls ActivityUtils.exitActivity, then still passes the key
		// on to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.exitActivity(this);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTraceCode() {
		return "P000000091";
	}

	/** The button at the right of the comment bar closes it. */
	static class ToolbarClickListener2 implements View.OnClickListener {
		final MyFeedsActivity activity;

		ToolbarClickListener2(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.hideCommentInput();
		}
	}

	/** An emoticon set picked in the bar's toolbar: its emoticons are read again (one set is stored). */
	static class EmoticonsToolbarListener implements EmoticonsToolBarView.a_2 {
		final MyFeedsActivity activity;

		EmoticonsToolbarListener(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void a_(int position) {
			activity.keyboardBar.getEmoticonsPageView().reload();
		}
	}

	/** The comment bar: its text is sent as a comment on the feed or a reply to a comment. */
	static class KeyBoardBarListener2 implements XhsEmoticonsKeyBoardBar.a_2 {
		final MyFeedsActivity activity;

		KeyBoardBarListener2(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void a(int state, int height) {
		}

		@Override
		public void a(String text) {
			// Null, empty or whitespace-only text is dropped without sending; the text sent is
			// trimmed.
			if (text == null || text.trim().length() == 0) {
				return;
			}
			// parentId > 0 is passed as the reply flag. A comment on the feed itself uses a
			// parentId of 0 or less.
			activity.adapter.sendDiscuss(text.trim(), activity.targetId, activity.parentId, activity.position,
					activity.replyName, activity.parentId > 0, 0);
			// The edit text is emptied before the bar is hidden, so the next comment starts blank.
			activity.keyboardBar.getEt_chat().setText("");
			activity.hideCommentInput();
		}

		@Override
		public void a() {
		}
	}

	/** Pull down: the first page again; pull up: the page after the last feed shown. */
	static class FeedsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		final MyFeedsActivity activity;

		FeedsRefreshListener(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting the cursor to 0 makes FeedsSuccessListener clear the old list when the
			// reply arrives.
			activity.feedId = 0;
			load();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: shown feeds with ids 30, 25, 21 give feedId 21. An empty list gives 0,
			// which behaves like a pull-down and clears.
			activity.feedId = activity.feeds.isEmpty() ? 0 : activity.feeds.get(activity.feeds.size() - 1).getId();
			load();
		}

		private void load() {
			if (activity.isSource) {
				// Pulls pass false for canUseCache, unlike the first load and the reload button.
				activity.loadMyFeeds(false);
			} else {
				activity.loadUserFeeds(false);
			}
		}
	}

	/** Scrolling the list closes the comment bar. */
	static class FeedsScrollListener implements AbsListView.OnScrollListener {
		final MyFeedsActivity activity;

		FeedsScrollListener(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the start of a finger-driven scroll hides the bar; flinging and idle states
			// leave it alone.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				activity.hideCommentInput();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** Shows the soft keyboard for the comment bar. */
	static class ShowInputDelayRunnable implements Runnable {
		final MyFeedsActivity activity;

		ShowInputDelayRunnable(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(activity.keyboardBar.getEt_chat(), 0);
		}
	}

	/** A page of feeds: the first page replaces the list, a later one is added to it. */
	static class FeedsSuccessListener implements Response.Listener<FeedsResult> {
		final MyFeedsActivity activity;

		FeedsSuccessListener(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(FeedsResult result) {
			// The refresh indicator is stopped first, on every outcome.
			activity.listView.onRefreshComplete();
			// An error result keeps the current list and shows the no-network panel.
			if (result.isError() || result.data == null) {
				activity.noNetLayout.setVisibility(View.VISIBLE);
				return;
			}
			// feedId is read when the reply arrives: 0 means a first-page load, so the old feeds
			// are dropped before the new ones are added.
			if (activity.feedId == 0) {
				activity.feeds.clear();
			}
			// A null page leaves the list as it is but still notifies the adapter.
			if (result.data.getDatas() != null) {
				activity.feeds.addAll(result.data.getDatas());
			}
			activity.adapter.notifyDataSetChanged();
			// The empty view appears only when no feeds remain at all; an empty later page keeps
			// the list that is already shown.
			if (activity.feeds.isEmpty()) {
				activity.showEmptyState();
			}
		}
	}

	static class FeedsErrorListener implements Response.ErrorListener {
		final MyFeedsActivity activity;

		FeedsErrorListener(MyFeedsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure keeps the current list, stops the indicator and shows the
			// no-network panel.
			activity.listView.onRefreshComplete();
			activity.noNetLayout.setVisibility(View.VISIBLE);
		}
	}
}
