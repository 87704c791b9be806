package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.param.AllUserTopicParam;
import com.selvolia.mishu.net.result.UserTopicResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics a user started ("belongUserId"), a page at a time as the list reaches its end; a
 * topic opens its page.
 */
public class UserPublishTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private final List<UserTopicResult.UserTopic> topics = new ArrayList<UserTopicResult.UserTopic>();
	private ArrayAdapter<String> adapter;
	private AllUserTopicParam param;
	private boolean loading;
	private boolean hasNext = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setId(R.id.listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		setContentView(list);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "全部话题", true, false, R.layout.activity_actionbar_none);
		param = new AllUserTopicParam(getIntent().getLongExtra("belongUserId", 0));
		loadPage();
	}

	private void loadPage() {
		loading = true;
		new RequestBuilder<UserTopicResult>(this).url(ApiConfig.baseUrl + "/a/t/sns/user/topic-pages.json").param(param)
				.callback(new TopicsCallback(this), UserTopicResult.class).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TopicDetailActivity.class);
		intent.putExtra("topicId", topics.get(position).topicId);
		openActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** At the list's end the next page is asked for. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && hasNext && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadPage();
		}
	}

	/** A page of topics: shown as "#name#  desc"; the next page is asked for while there is one. */
	static class TopicsCallback implements RequestBuilder.Callback<UserTopicResult> {
		private final UserPublishTopicActivity activity;

		TopicsCallback(UserPublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(UserTopicResult result) {
			activity.loading = false;
			if (result.isError() || result.data == null || result.data.datas == null) {
				activity.hasNext = false;
				return;
			}
			for (UserTopicResult.UserTopic topic : result.data.datas) {
				activity.topics.add(topic);
				activity.adapter.add("#" + topic.topicName + "#  " + (topic.topicDesc == null ? "" : topic.topicDesc));
			}
			activity.hasNext = result.data.isHaveNext == 1;
			activity.param.currentPage++;
		}

		@Override
		public void onErrorResponse(RequestError error) {
			activity.loading = false;
		}
	}
}
