/*
 * Shows the secretary message list, paged from the server with the smallest loaded msgId as the
 * cursor and kept sorted ascending. loadMessages builds the request, and requestMessages appends,
 * sorts and refreshes the adapter. onLoadComplete switches between the list, the empty view and
 * the no-network view. Pull-down and the reload button both reload through loadMessages. A row tap
 * hides its red dot and opens the message's redirect URL externally.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.SecretaryMessageAdapter;
import com.selvolia.mishu.model.SecretaryMessageDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.pullloadmore.CustomPullDownView;
import com.selvolia.mishu.pullloadmore.OnListViewTopListener;
import com.selvolia.mishu.pullloadmore.OnRefreshAdapterDataListener;
import com.selvolia.mishu.util.ActivityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 同道小秘书
 */

public class TongDaoSecretaryActivity extends BaseActivity {
	ListView listView;
	SecretaryMessageAdapter adapter;
	CustomPullDownView pullDownView;
	View headerView;
	LinearLayout emptyView;
	ImageLoader imageLoader;
	/**
	 * Shared with the adapter, so changes here are followed by notifyDataSetChanged.
	 */
	List<SecretaryMessageDto> messages = new ArrayList<SecretaryMessageDto>();
	/**
	 * Paging cursor. It is 0 for the first request and afterwards the first (smallest) loaded
	 * msgId.
	 */
	int lastMsgId = 0;

	int defaultLastMsgId = 1000;

	private static int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongdao_secretary);
		imageLoader = ImageLoader.getInstance();
		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		headerView = getLayoutInflater().inflate(R.layout.chatting_list_header, null);
		// The header is added before the adapter, so list position 0 is the header and adapter
		// item n sits at position n+1.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(scrollListener);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setOnTouchListener(touchListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setKeepScreenOn(true);
		registerForContextMenu(listView);

		pullDownView = (CustomPullDownView)findViewById(R.id.chatting_pull_down_view);
		pullDownView.setTopViewInitialize(true);
		pullDownView.setIsCloseTopAllowRefersh(false);
		pullDownView.setHasbottomViewWithoutscroll(false);
		pullDownView.setOnRefreshAdapterDataListener(refreshListener);
		pullDownView.setOnListViewTopListener(listViewTopListener);
		adapter = new SecretaryMessageAdapter(this, messages);
		listView.setAdapter(adapter);
		loadMessages();

		findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMessages();
			}
		});
	}

	/**
	 * Index 0 is the oldest message because the list is sorted ascending. For example, with ids
	 * 20..29 loaded, lastMsgId becomes 20.
	 */
	public void loadMessages() {
		if (messages.size() != 0) {
			lastMsgId = messages.get(0).msgId;
		}
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("lastMsgId", lastMsgId);
		p.put("pageSize", pageSize);
		requestMessages("/a/t/msg/secretary-msg.json", p);
	}

	private OnRefreshAdapterDataListener refreshListener = new OnRefreshAdapterDataListener() {
		@Override
		public void onRefreshing(int position) {
			loadMessages();
		}
	};

	boolean canLoad = true;
	/**
	 * The load-more flag is set only when at least one full page is loaded. With pageSize 10, ten
	 * messages at the top set isLoadMore on the first message; six messages clear it instead,
	 * without a redraw.
	 */
	private OnListViewTopListener listViewTopListener = new OnListViewTopListener() {
		@Override
		public void onIsListViewTop(boolean isTop) {
			if (messages.size() >= pageSize) {
				if (isTop) {
					canLoad = true;
					if (adapter != null && adapter.getCount() != 0) {
						(messages.get(0)).isLoadMore = true;
						adapter.notifyDataSetChanged();
					}
				}
			} else if (!messages.isEmpty()) {
				(messages.get(0)).isLoadMore = false;
			}

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header row was added with no data, so tapping it gives null and returns early.
			SecretaryMessageDto m = (SecretaryMessageDto) parent.getItemAtPosition(position);
			if (m == null)
				return;
			// Only taps on the info row or the left line view act. The red dot is hidden locally
			// and the URL, if present, opens in an external viewer.
			if (view.getId() == R.id.winginfo || view.getId() == R.id.view_line_left) {
				view.findViewById(R.id.red_dot).setVisibility(View.GONE);
				if (!TextUtils.isEmpty(m.redirectUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m.redirectUrl));
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Returns false so every touch still reaches the ListView.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {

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
						// A missing or empty array adds nothing, but onLoadComplete still runs to
						// close the pull-down indicator.
						JSONArray jsonArray = response.optJSONArray("messages");
						if (jsonArray != null && jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.optJSONObject(i);
								messages.add(SecretaryMessageDto.newInstance(json));
							}
							sortMessages(messages);
							adapter.notifyDataSetChanged();
						}
						onLoadComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// The load is completed first; with no messages the no-network view is
						// then shown so the reload button is reachable.
						onLoadComplete();
						if (messages.size() == 0) {
							findViewById(R.id.nonetempty).setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Stops the pull-down animation. Zero messages shows only the empty view; otherwise the list
	 * is shown and both placeholders are hidden.
	 */
	final void onLoadComplete() {
		canLoad = true;
		pullDownView.refreshComplete();
		if (messages.size() == 0) {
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
	 * A positive count selects that position after 200 ms, below the top view's height, and
	 * re-enables canLoad after 500 ms. Zero or less selects position 1, the first row under the
	 * header, immediately.
	 */
	public void scrollToPosition(int count) {
		if (count > 0) {
			Handler handler = new Handler();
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
				"同道小秘书", true, false, R.layout.activity_actionbar_none);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation, then still hands the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.exitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps index 0 as the smallest msgId, which loadMessages relies on for its cursor.
	 */
	static void sortMessages(List<SecretaryMessageDto> msgs) {
		Collections.sort(msgs, new Comparator<SecretaryMessageDto>() {
			@Override
			public int compare(SecretaryMessageDto arg0, SecretaryMessageDto arg1) {
				// 按msgId升序排列
				return arg0.msgId - arg1.msgId;
			}
		});
	}

	@Override
	public String getTraceCode() {
		return "P000000118";
	}
	
}
