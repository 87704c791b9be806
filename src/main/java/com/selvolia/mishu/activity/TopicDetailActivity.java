package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.FeedsListAdapter;
import com.selvolia.mishu.feeds.AdapterDataGlobal;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.net.param.TopicParam;
import com.selvolia.mishu.net.result.TopicResult;
import com.selvolia.mishu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's page, opened with its "topicId" (a topic in a feed's text): its name, description and
 * counts, then its hot and its fresh feeds.
 */
public class TopicDetailActivity extends BaseActivity {

	private final AdapterDataGlobal feeds = new AdapterDataGlobal();
	private FeedsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_topic_detail);
		super.onCreate(savedInstanceState);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "话题", true, false, R.layout.activity_actionbar_none);
		feeds.setList(new ArrayList<FeedDto>());
		adapter = new FeedsListAdapter(this, feeds, false, 0);
		((ListView) findViewById(R.id.lv_topic_feeds)).setAdapter(adapter);
		TopicParam param = new TopicParam();
		param.topicId = getIntent().getLongExtra("topicId", 0);
		new RequestBuilder<TopicResult>(this).setCallback(new TopicCallback(this), TopicResult.class)
				.setParam(param).setUrl(ApiConfig.baseUrl + "/a/t/sns/topic/detail.json").execute();
	}

	final void showTopic(TopicResult.TopicData topic) {
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title)).setText(topic.topicName);
		((TextView) findViewById(R.id.tv_topic_desc)).setText(topic.topicDesc);
		((TextView) findViewById(R.id.tv_topic_counts)).setText(getString(R.string.topic_counts, topic.feedCnt, topic.readCnt));
		List<FeedDto> list = new ArrayList<FeedDto>();
		if (topic.hotFeedList != null) {
			list.addAll(topic.hotFeedList);
		}
		if (topic.freshFeedList != null) {
			list.addAll(topic.freshFeedList);
		}
		feeds.setList(list);
		adapter.notifyDataSetChanged();
	}

	/** The topic fills the page; a refused or failed load leaves it empty. */
	static class TopicCallback implements RequestBuilder.Callback<TopicResult> {
		private final TopicDetailActivity activity;

		TopicCallback(TopicDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(TopicResult result) {
			if (DensityUtil.checkResponse(activity, result) && result.data != null) {
				activity.showTopic(result.data);
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			activity.showError();
		}
	}
}
