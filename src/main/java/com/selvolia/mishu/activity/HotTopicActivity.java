package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.list.FeedItemView;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.net.param.HotTopicParam;
import com.selvolia.mishu.net.result.FreshResult;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the feeds of one hot topic and, on resume, refreshes the single feed item changed
 * elsewhere.
 */
public class HotTopicActivity extends BaseActivity {
	private RecyclerView recyclerView;
	TopicAdapter adapter;
	/**
	 * Backing list for the adapter. It starts empty, so getItemCount is 0 until it is filled.
	 */
	List<FeedDto> feeds = new ArrayList<FeedDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hot_topic);
		super.onCreate(savedInstanceState);
		EventTracker.onEvent(mContext, "c", "C000000750");
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "热门话题",
				true, false, R.layout.activity_actionbar_none);

		// topicId stays null only when there is no intent. With an intent but no extra it becomes
		// 0.
		Long topicId = null;
		if(getIntent() != null) {
			topicId = getIntent().getLongExtra("topicId", 0);
		}

		recyclerView = (RecyclerView) findViewById(R.id.topic_recylerview);
		// a linear layout manager is used
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new TopicAdapter();
		recyclerView.setAdapter(adapter);
		loadTopicFeeds(topicId);
	}

	private void loadTopicFeeds(Long topicId) {
		HotTopicParam param = new HotTopicParam();
		param.topicId = topicId;

		new RequestBuilder<>(this).setCallback(new TopicLoadCallback(this), FreshResult.class)
				.setParam(param)
				.setUrl(ApiConfig.API_HOST + "/a/t/sns/topic/hot-feed-page.json").execute();
	}

	public class TopicAdapter extends RecyclerView.Adapter implements FeedItemView.FeedItemListener {
		@Override
		public RecyclerView.ViewHolder
		onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.topic_layout_item, parent, false);
			return new TopicViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			TopicViewHolder topicHolder = (TopicViewHolder) holder;
			if (topicHolder != null) {
				FeedDto feedDto = feeds.get(position);
				topicHolder.feedItem.setData(feedDto);
				topicHolder.feedItem.setPosition(position);
				topicHolder.feedItem.setListener(this);
			}
		}

		@Override
		public int getItemCount() {
			return feeds.size();
		}

		/**
		 * The feed item view registered through setFeedListener. It is consumed at most once by
		 * dispatchFeed.
		 */
		private FeedItemView listener;

		@Override
		public void setFeedListener(FeedItemView listener) {
			this.listener = listener;
		}

		public class TopicViewHolder extends RecyclerView.ViewHolder {
			public FeedItemView feedItem;

			public TopicViewHolder(View itemView) {
				super(itemView);

				feedItem = new FeedItemView(HotTopicActivity.this, itemView);
			}
		}

		/**
		 * Applies a changed feed to the registered view once, then drops the reference so later
		 * resumes don't rewrite it. A null feed leaves the registration in place.
		 */
		public void dispatchFeed(FeedDto newFeed) {
			if (newFeed != null) {
				if (null != listener) {
					listener.setData(newFeed);
					listener = null;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up the feed the application holds as changed. If no item view is registered,
		// nothing is updated.
		if(adapter != null) {
			LPApplication app = (LPApplication)getApplicationContext();
			FeedDto feed = app.getChangedFeed();
			adapter.dispatchFeed(feed);
		}
	}

	/** The topic's feeds fill the list; a refused or failed load shows the error page. */
	static class TopicLoadCallback implements RequestBuilder.Callback<FreshResult> {
		final HotTopicActivity activity;

		TopicLoadCallback(HotTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(FreshResult result) {
			if (DensityUtil.checkResponse(activity, result) && result.data != null && result.data.datas != null) {
				activity.feeds.clear();
				activity.feeds.addAll(result.data.datas);
				activity.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			activity.showError();
		}
	}
}
