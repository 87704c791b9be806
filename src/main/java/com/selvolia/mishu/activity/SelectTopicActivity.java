/*
 * A topic picker that queries suggested topics from the server as the user types and returns the
 * chosen one to the caller as an activity result. An empty keyword fetches recommendations, which
 * the list shows under a header row. A keyword fetches matching topics. Each query's callback
 * replaces the topic list and the recommend flag together and refreshes the adapter. The adapter
 * and the click handler then both shift positions by one while that flag is set. Picking a topic
 * reports a click event, puts the topic in the result Intent with RESULT_OK and finishes.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.net.param.TopicSuggestParam;
import com.selvolia.mishu.net.result.TopicSuggestResult;
import com.selvolia.mishu.net.result.TopicSuggestResult.TopicSuggestData;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.http.request.RequestListener;
import com.calrero.swift.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Reads the outer topics list and recommendMode directly, so swapping both and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	class TopicAdapter extends BaseAdapter {

		// In recommend mode the first row is a header, so topics are shifted by one
		@Override
		public int getCount() {
			return recommendMode ? topics.size() + 1 : topics.size();
		}

		/**
		 * In recommend mode a topic row maps back one slot: position 3 gives topics.get(2).
		 * Outside that mode the position is the index.
		 */
		@Override
		public Object getItem(int position) {
			return recommendMode && position != 0 ? topics.get(position - 1)
					: topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Header and topic rows inflate the same layout and share one view type, so a recycled
		 * view may have been either kind. Each branch below resets visibility, height, text size
		 * and color for that reason.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v;
			if (convertView == null) {
				v = getLayoutInflater().inflate(
						R.layout.topic_suggest_layout_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) v
						.findViewById(R.id.item_suggest1);
				holder.countView = (TextView) v
						.findViewById(R.id.item_suggest2);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}
			LinearLayout mSuggest = null;
			if (v instanceof LinearLayout) {
				mSuggest = (LinearLayout) v;
			}
			// Without these resets, a recycled header view would keep its 150 px height and hidden
			// count line when reused as a topic row.
			if (recommendMode && position == 0) {
				holder.countView.setVisibility(View.GONE);
				if (mSuggest != null) {
					// The header row gets a fixed height of 150 pixels, since
					// AbsListView.LayoutParams sizes are in pixels.
					mSuggest.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, 150));
				}
				holder.titleView.setTextSize(14);
				holder.titleView.setTextColor(getResources().getColor(
						R.color.text_666));
				holder.titleView.setText("推荐话题");
			} else {
				holder.countView.setVisibility(View.VISIBLE);
				if (mSuggest != null) {
					mSuggest.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
				}
				holder.titleView.setTextSize(16);
				holder.titleView.setTextColor(getResources().getColor(
						R.color.text_333));
				TopicSuggestData data;
				if (recommendMode) {
					data = topics.get(position - 1);
				} else {
					data = topics.get(position);
				}
				holder.titleView.setText(data.topicName);
				String feedcount;
				// Counts above 999 are capped in the label: 1500 shows as "999+", while 42 shows
				// as "42".
				if (data.feedCnt > 999) {
					feedcount = "999+";
				} else {
					feedcount = "" + data.feedCnt;
				}
				String viewcount;
				if (data.readCnt > 999) {
					viewcount = "999+";
				} else {
					viewcount = "" + data.readCnt;
				}
				// The read count comes first, then the discussion count.
				holder.countView.setText(viewcount + "阅读   " + feedcount
						+ "讨论");
			}
			return v;
		}

		public class ViewHolder {
			public TextView titleView;
			public TextView countView;

		}

	}

	EditText keywordInput;
	ImageView cleanButton;
	TopicAdapter adapter;
	/**
	 * Replaced as a whole by each successful response, never appended to.
	 */
	List<TopicSuggestData> topics = new ArrayList<TopicSuggestData>();
	private ListView topicListView;
	/**
	 * True while the shown topics came from an empty keyword. It changes together with topics,
	 * when a search's response arrives.
	 */
	private boolean recommendMode = false;

	/**
	 * Returns true for every action, so the editor never runs its own default handling. The search
	 * action re-runs the query for the current text.
	 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case EditorInfo.IME_ACTION_SEARCH:
				searchTopic(keywordInput.getText().toString());
				break;
			default:
				break;
			}
			return true;
		}
	};
	/**
	 * Every edit starts a new query, including the clear button's reset to "". That reset loads
	 * the recommendations again.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			searchTopic(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_topic_layout);
		super.onCreate(savedInstanceState);
		initViews();
		// Loads the recommendation list before anything is typed.
		searchTopic("");
		initActionBar();
	}

	private void initViews() {
		topicListView = (ListView) findViewById(R.id.lv_topic_suggest);
		keywordInput = (EditText) findViewById(R.id.et_topic_suggest);
		keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Keywords are limited to 50 characters.
		keywordInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(50) });
		keywordInput.setOnEditorActionListener(editorActionListener);
		keywordInput.addTextChangedListener(textWatcher);
		cleanButton = (ImageView) findViewById(R.id.iv_topic_clean);
		cleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the text watcher, which queries with an empty keyword.
				keywordInput.setText("");
			}
		});
		adapter = new TopicAdapter();
		topicListView.setAdapter(adapter);
		topicListView.setOnItemClickListener(this);

	}

	/**
	 * An empty or null keyword means recommend mode. The mode is captured per request so the
	 * callback can store the flag that belongs to that response's data.
	 */
	private void searchTopic(String keyword) {
		final boolean mode;
		if (TextUtils.isEmpty(keyword)) {
			mode = true;
		} else {
			mode = false;
		}
		TopicSuggestParam param = new TopicSuggestParam();
		param.keyword = keyword;
		new RequestBuilder<>(this).listener(new RequestListener() {
			@Override
			public void onSuccess(Object baseResponse) {
				if (baseResponse instanceof TopicSuggestResult) {
					TopicSuggestResult result = (TopicSuggestResult) baseResponse;
					if (!result.isError()) {
						// The flag and list change together so the adapter's header offset always
						// matches the data shown. Error results and failures leave the current
						// list untouched.
						recommendMode = mode;
						topics = result.data;
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFail() {
			}
		}, TopicSuggestResult.class).params(param)
				.url(ApiConfig.BASE_URL + "/a/t/sns/topic/topic-query.json")
				.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header row in recommend mode is not selectable.
		if (position == 0 && recommendMode) {
			return;
		}
		// Goes through the adapter's getItem, which applies the one-row header shift.
		TopicSuggestData data = (TopicSuggestData) parent.getAdapter().getItem(
				position);
		if (data != null) {
			// The event reported depends on whether the pick came from recommendations or from a
			// search.
			if (recommendMode) {
				EventTracker.onEvent(this, "c", "C000000757");
			} else {
				EventTracker.onEvent(this, "c", "C000000756");
			}
			// The chosen topic goes to the caller under "topic" with RESULT_OK, and finish hands
			// it back.
			Intent data1 = new Intent();
			data1.putExtra("topic", data);
			setResult(RESULT_OK, data1);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connectivity is checked on every resume, not only at creation.
		if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
			showNoNetwork();
		}
	}

	private void initActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(
				R.layout.activity_actionbar_cancel, null);
		ab.setCustomView(v,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT));
		// Closing here sets no result, so the caller receives RESULT_CANCELED with no data.
		v.findViewById(R.id.ib_menu_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
