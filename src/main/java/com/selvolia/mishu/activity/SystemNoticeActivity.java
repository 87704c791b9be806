/*
 * Shows a paged list of system notices and opens each one in an in-app page or an external viewer.
 * loadMessages sends the smallest msgId loaded so far as the cursor, starting at 0 when the list
 * is empty. requestMessages appends the returned page and re-sorts it by msgId. onLoadComplete
 * then chooses between the list, the empty view and the no-network view. Pull-down refresh and the
 * reload button both go back through loadMessages, and the scroll and touch listeners resume image
 * loading when a scroll ends.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.SysMessageAdapter;
import com.selvolia.mishu.model.SysMessageDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.pullloadmore.CustomPullDownView;
import com.selvolia.mishu.pullloadmore.OnListViewTopListener;
import com.selvolia.mishu.pullloadmore.OnRefreshAdapterDataListener;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ImageOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 系统通知
 */
public class SystemNoticeActivity extends BaseActivity {
	ListView listView;
	SysMessageAdapter adapter;
	CustomPullDownView pullDownView;
	View headerView;
	LinearLayout emptyView;
	/**
	 * Shared with the adapter, which is built on this same list, so every add or sort here must be
	 * followed by notifyDataSetChanged.
	 */
	List<SysMessageDto> messages = new ArrayList<SysMessageDto>();
	
	/**
	 * Paging cursor sent to the server. It stays 0 until the first page arrives, then follows the
	 * first (smallest) msgId.
	 */
	private int lastMsgId = 0;
	boolean isLoading = false;
	boolean canLoad = true;
	int defaultLastMsgId = 1000;
	/**
	 * Shared by the delayed posts in scrollToPosition.
	 */
	private Handler handler = new Handler();
	
	private static int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notice);
		initViews();
	}
	
	/**
	 * The header row is added before setAdapter, so list positions are shifted by one relative to
	 * the adapter: position 0 is the header.
	 */
	private void initViews() {
		listView = (ListView)findViewById(R.id.listview);
		emptyView = (LinearLayout)findViewById(R.id.empty_view);
		headerView = getLayoutInflater().inflate(R.layout.chatting_list_header, null);
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(scrollListener);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setOnTouchListener(touchListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setKeepScreenOn(true);
		registerForContextMenu(listView);
		
		pullDownView = (CustomPullDownView)findViewById(R.id.chatting_pull_down_view);
		initPullDownView();
		adapter = new SysMessageAdapter(this, messages);
		listView.setAdapter(adapter);
		// The first page is requested as soon as the views exist, so the callbacks can rely on
		// adapter, emptyView and pullDownView being set.
		loadMessages();
		findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { loadMessages(); }
		});
	}
	
	/**
	 * Because the list is kept sorted ascending, index 0 is the oldest notice. For example, with
	 * ids 35..44 loaded, the next request sends lastMsgId=35.
	 */
	public void loadMessages() {
		ImageOptions.resume();
		if (messages.size() != 0){
			lastMsgId = messages.get(0).msgId;
		}
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("lastMsgId", lastMsgId);
		p.put("pageSize", pageSize);
		requestMessages("/a/t/msg/sys-msg.json", p);
	}
	
	/**
	 * Registers the pull-down callbacks that drive loading older pages and the top-of-list flag.
	 */
	private void initPullDownView() {
		pullDownView.setTopViewInitialize(true);
		pullDownView.setIsCloseTopAllowRefersh(false);
		pullDownView.setHasbottomViewWithoutscroll(false);
		pullDownView.setOnRefreshAdapterDataListener(refreshListener);
		pullDownView.setOnListViewTopListener(listViewTopListener);
	}

	private OnRefreshAdapterDataListener refreshListener = new OnRefreshAdapterDataListener() {
		@Override
		public void onRefreshing(int position) {
			loadMessages();
		}
	};
	
	/**
	 * When the list reaches the top, marks the first message with isLoadMore and redraws, so the
	 * adapter can render that row differently.
	 */
	private OnListViewTopListener listViewTopListener = new OnListViewTopListener() {
		@Override
		public void onIsListViewTop(boolean isTop) {
			if (isTop) {
				canLoad = true;
				if (adapter != null && adapter.getCount() != 0){
					((SysMessageDto)adapter.getItem(0)).isLoadMore = true;
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header row was added with no data, so a click on position 0 yields null and
			// returns early.
			SysMessageDto m = (SysMessageDto)parent.getItemAtPosition(position);
			if (m == null) return;
			
			// Branches on the id of the clicked row view, so the different row layouts share this
			// one listener.
			switch (view.getId()) {// status:是否已读      -1:未读   
			
			case R.id.winginfo:
			case R.id.wingdetail:
				// Only DETAIL notices carry a read state here. Status -1 (unread) is flipped to 0
				// and the red dot hidden at once, without waiting for a reload.
				if ("DETAIL".equals(m.type_mark) && m.status == -1){
					view.findViewById(R.id.red_dot).setVisibility(View.GONE);
					m.status = 0;// status:是否已读
				}
				openLink(m.type_mark, m.redirect_url, m.detail.title, m.detail.content, m.detail.image_logo);
				break;
			case R.id.link_image:
			case R.id.link_text:
				if ("DETAIL".equals(m.type_mark) && m.status == -1){
					m.status = 0;
				}
				// For link rows the nested detail status is also cleared, so both the message and
				// its detail read as seen.
				if ("DETAIL".equals(m.type_mark)){
					m.detail.status = 0;
					view.findViewById(R.id.red_dot).setVisibility(View.GONE);
				}
				openLink(m.type_mark, m.redirect_url, m.detail.title, m.detail.content, m.detail.image_logo);
				break;
			
			}
		}

		// DETAIL notices open SystemNoticeWebViewActivity with the detail fields and type 10. Any
		// other notice with a URL goes to ACTION_VIEW. A non-DETAIL notice with a null URL opens
		// nothing.
		private void openLink(String typeMark, String redirectUrl, String title, String content, String imgUrl) {
			if ("DETAIL".equals(typeMark)){
				Intent intent = new Intent();
				intent.setClass(SystemNoticeActivity.this, SystemNoticeWebViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("redirectUrl", redirectUrl);
				intent.putExtra("type", 10);
				startActivity(intent);
			} else if (redirectUrl != null) {
				Uri uri = Uri.parse(redirectUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	};
	
	boolean isTouching = false;
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_SCROLL:
				case MotionEvent.ACTION_MOVE: {
					if (isScrolling) {
						ImageOptions.resume();
						isScrolling = false;
					}
					break;
				}
			}
			return false;
		}
	};
	
	boolean isScrolling = false;
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScrolling = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (isScrolling) {
					ImageOptions.resume();
					isScrolling = false;
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	private void requestMessages(String apiAction, HashMap<String, Object> params) {
		ApiClient.request(apiAction, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Each new page is appended and then the whole list is re-sorted, so older
						// notices fetched by pull-down end up ahead of newer ones at the top.
						isLoading = false;
						JSONArray jsonArray = response.optJSONArray("messages");
						if (jsonArray != null && jsonArray.length() != 0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.optJSONObject(i);
								messages.add(SysMessageDto.newInstance(json));
							}
							sortMessages(messages);
							adapter.notifyDataSetChanged();
						}
						// Runs even when the page is empty, so the pull-down indicator always
						// closes and the empty view can appear.
						onLoadComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isLoading = false;
						// onLoadComplete runs first and may show the empty view. With no messages
						// the no-network view is then shown on top of it, and the reload button
						// retries.
						onLoadComplete();
						if (messages.size() == 0){
							findViewById(R.id.nonetempty).setVisibility(View.VISIBLE);
						}
					}
				});
	}
	
    static void sortMessages(List<SysMessageDto> msgs) {
		Collections.sort(msgs, new Comparator<SysMessageDto>() {
			@Override
			public int compare(SysMessageDto arg0, SysMessageDto arg1) {
				// Ascending by msgId, so index 0 holds the smallest id. For example, ids 7, 3, 5
				// become 3, 5, 7.
				return arg0.msgId - arg1.msgId;
			}
		});
	}

	/**
	 * Stops the pull-down animation and toggles visibility: zero messages shows only the empty
	 * view, otherwise the list is shown and both placeholder views are hidden.
	 */
	final void onLoadComplete() {
		pullDownView.refreshComplete();
		canLoad = true;
		if (messages.size() == 0){
			showEmptyView();
		} else {
			emptyView.setVisibility(View.GONE);
			findViewById(R.id.nonetempty).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * For a positive count the list is selected after 200 ms, offset by the top view's height, and
	 * canLoad is re-enabled after 500 ms. Otherwise position 1, the first row under the header, is
	 * selected at once.
	 */
	public void scrollToPosition(int count) {
		if (count > 0){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setSelectionFromTop(count, pullDownView.getTopViewHeight());
				}
			}, 200);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canLoad = true;
				}
			}, 500);
		} else {
			listView.setSelectionFromTop(1, pullDownView.getTopViewHeight());
			canLoad = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActionBarHelper.initActionBar(this, getSupportActionBar(),
				"系统消息", true, false, R.layout.activity_actionbar_none);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation, then still hands the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new Intent();
			finish();
			ActivityUtils.exitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTraceCode() {
		return "P000000119";
	}
	
}
