/*
 * Shows the feeds whose ids arrive in the launching intent's "feedIds" int array, and lets the
 * user comment on them. onCreate registers the instance in
 * AdapterDataGlobal.feedsAddFriendsListActivity, reads the ids, builds the views and sends the ids
 * to /a/t/sns/feed/sub-list.json through ApiClient; initViews must run first because sendRequest
 * touches emptyLayout. FeedsListAdapter reads feedList through an AdapterDataGlobal, so the
 * response listener clears and refills that same list before notifying the adapter. Failures show
 * emptyLayout, whose reload button repeats the request. showReplyBox stores the reply target that
 * the send button hands to feedsAdapter.sendDiscuss.
 */
package com.selvolia.mishu.feeds;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.actionbarsherlock.app.SherlockActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.FeedsListAdapter;
import com.selvolia.mishu.net.result.FeedsResult;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedsAddFriendsListActivity extends SherlockActivity implements View.OnClickListener{

	ListView feedsListView;
	
	FeedsListAdapter feedsAdapter;
	
	private AdapterDataGlobal adapterData;
	
	RelativeLayout emptyLayout;

	private Button reloadButton;
	
	/**reply edit*/
	LinearLayout discussLayout;
	private EditText discussEdit;
	TextView sendDiscussView;
	int spareIndex;
	/**
	 * Set only by showReplyBox and read by onClick when the send button is pressed; until a box
	 * has been opened they hold 0 and null.
	 */
	private int replyTargetId;
	private int replyUserId;
	private int replyFeedId;
	private String replyUserName;

	/** check feed id*/
	private int[] feedIds;
	
	/**
	 * The one list object the adapter reads through adapterData; assigning a new list to this
	 * field would leave adapterData holding the old one, so the list is cleared and refilled
	 * instead.
	 */
	List<FeedDto> feedList = new ArrayList<FeedDto>();
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.feeds_add_friends_list);
		

		// Static slot that lets other code reach the live activity; each new instance overwrites
		// it, and this class never clears it.
		AdapterDataGlobal.feedsAddFriendsListActivity = this;
		// getIntArrayExtra returns null when the extra is missing, and that null then goes into
		// the request unchanged.
		feedIds = getIntent().getIntArrayExtra("feedIds");
		
		initViews();
		
		loadData();
		
	}
	
	/**---------------------------------page interface method------------------------------------------*/
	/** public */
	public void loadData(){
		requestFeedList();
	}
	
	public void initViews(){

		emptyLayout = (RelativeLayout)findViewById(R.id.nonetempty);
		reloadButton = (Button)findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);
		
		discussLayout = (LinearLayout)findViewById(R.id.feed_discuss_layout);
		discussEdit = (EditText)findViewById(R.id.feed_discuss_edit);
		sendDiscussView = (TextView)findViewById(R.id.feed_send_discuss);
		sendDiscussView.setOnClickListener(this);
		discussEdit.addTextChangedListener(new DiscussTextWatcher(this));
		
		feedsListView = (ListView)findViewById(R.id.feeds_listview);
		
		// adapterData wraps feedList before the adapter is built, so the adapter and the response
		// listener share one list.
		adapterData = new AdapterDataGlobal();
		adapterData.setList(feedList);
		feedsAdapter = new FeedsListAdapter(this, adapterData , true ,  ActionBarHelper.getDefaultOptions());
		feedsListView.setAdapter(feedsAdapter);
		feedsListView.setOnScrollListener(
				new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
		feedsListView.setOnScrollListener(new FeedsScrollListener(this));
	}
	/** reply edit console*/
	public void showReplyBox(boolean show, int userId, int parentId, String parentName,
			boolean isParent, int spareIndex) {
		// The parameters are stored under different names: userId goes to replyTargetId, parentId
		// to replyUserId and spareIndex to replyFeedId, the order in which onClick later passes
		// them to sendDiscuss.
		replyTargetId = userId;
		replyUserId = parentId;
		replyFeedId = spareIndex;
		replyUserName = parentName;
		if (discussLayout != null) {
			discussLayout.setVisibility(View.VISIBLE);
			discussLayout.requestFocus();
			InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
			manager.showSoftInput(discussEdit, 0);
		}
		// The hint depends on isParent: with parentName "X" it reads "回复X", otherwise it is "评论".
		// This runs even when discussLayout is null.
		if (isParent) {
			discussEdit.setHint("回复" + parentName);
		} else {
			discussEdit.setHint("评论");
		}

	}
	
	/** reply edit console*/
	public void hideReplyBox() {
		if (discussLayout != null) {
			discussLayout.setVisibility(View.GONE);
			InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
			// getCurrentFocus() is dereferenced, so a view must hold focus when this runs; the
			// scroll listener checks that before calling.
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void clearDiscussInput() {
		discussEdit.setText("");
	}

	/**---------------------------------page interface end-----------------------------------------*/
	
	/**-------------------------------------------------------------
	* function description:请求动态列表
	-------------------------------------------------------------*/
	private void requestFeedList(){
		HashMap<String,Object> reqParam = new HashMap<String,Object>();
		reqParam.put("feedIds", feedIds);
		sendRequest("/a/t/sns/feed/sub-list.json", reqParam);
	}
	
	/**-------------------------------------------------------------
	* function description:http interface send out
	-------------------------------------------------------------*/
	private void sendRequest(String api, HashMap<String, Object> reqParam) {
		// Hides the empty view before each request so a reload clears an earlier failure; only the
		// two listeners show it again.
		emptyLayout.setVisibility(View.GONE);
		ApiClient.request(api, reqParam, new FeedsResponseListener(this), new FeedsErrorListener(this));
	}
	
	

	@Override
	public void onClick(View v) {
		
		NBSEventTrace.onClickEvent(v);
		
		switch (v.getId()) {
		case R.id.reload:
			requestFeedList();
			break;
		case R.id.feed_send_discuss:
			// The text is trimmed first, so whitespace-only input such as "  " becomes empty and
			// nothing is sent; the box is not cleared here.
			String temp = discussEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(temp)) {
				feedsAdapter.sendDiscuss(temp, replyTargetId, replyUserId, replyFeedId, replyUserName, true, 0);
			}
			break;
		}	
		
	}

	/** --------------------life cycle ---------------------------------------- */
	@Override
	protected void onResume(){
		super.onResume();

		// The action bar is rebuilt on each resume, so the back button gets a fresh listener every
		// time.
		ActionBarHelper.setupActionBar(this,getSupportActionBar(),"人脉动态", true,false,R.layout.activity_actionbar_none);
		View actionBarView = getSupportActionBar().getCustomView();
		ImageButton backImgBtn = (ImageButton) actionBarView
				.findViewById(R.id.ib_menu_back);
		backImgBtn.setOnClickListener(new BackClickListener(this));

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes and runs the exit hook, then still hands the event to the superclass; other
			// keys go straight to the superclass.
			this.finish();
			ActivityUtils.onActivityExit(FeedsAddFriendsListActivity.this);
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	static class BackClickListener implements View.OnClickListener {
		final FeedsAddFriendsListActivity activity;

		BackClickListener(FeedsAddFriendsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Same exit steps as the back key, without the superclass call.
			activity.finish();
			ActivityUtils.onActivityExit(activity);
		}
	}

	/** The send button works while the comment box holds text. */
	static class DiscussTextWatcher implements TextWatcher {
		final FeedsAddFriendsListActivity activity;

		DiscussTextWatcher(FeedsAddFriendsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, "  " trims to empty and disables send, while "ok" enables it; the check
			// runs after every edit, including the one made by clearDiscussInput.
			activity.sendDiscussView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
		}
	}

	/** The feeds asked for: shown; a refused reply shows the reload view. */
	static class FeedsResponseListener implements Response.Listener<FeedsResult> {
		final FeedsAddFriendsListActivity activity;

		FeedsResponseListener(FeedsAddFriendsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(FeedsResult result) {
			// An error result or missing data only shows the empty view; feedList is not cleared,
			// so feeds from an earlier load stay in the adapter.
			if (result.isError() || result.data == null) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
			// Cleared and refilled in place because adapterData holds this same list; if
			// getDatas() is null the list ends up empty.
			activity.feedList.clear();
			if (result.data.getDatas() != null) {
				activity.feedList.addAll(result.data.getDatas());
			}
			activity.feedsAdapter.notifyDataSetChanged();
		}
	}

	static class FeedsErrorListener implements Response.ErrorListener {
		final FeedsAddFriendsListActivity activity;

		FeedsErrorListener(FeedsAddFriendsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Any Volley error leaves feedList untouched and shows the reload view.
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/** Scrolling the list closes an open comment box. */
	static class FeedsScrollListener implements AbsListView.OnScrollListener {
		final FeedsAddFriendsListActivity activity;

		FeedsScrollListener(FeedsAddFriendsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Closes the box only when the user starts dragging the list (a touch scroll, not a
			// fling), the box is visible and some view has focus, which hideReplyBox needs.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && activity.discussLayout.getVisibility() == View.VISIBLE
					&& activity.getCurrentFocus() != null) {
				activity.hideReplyBox();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
