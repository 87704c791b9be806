/*
 * Shows another user's profile page on top of MediaActivity. The user id comes from the launching
 * intent, and a MinePagePresenter loads the page and calls back into the overridden setters below
 * (summary, topics, feeds, counts, relation) to fill the views. Clicks go through onClick only
 * once the presenter holds a loaded page dto. The relation button switches among follow, followed
 * and send-message states through setTopicCount, which is fed both by the settings screen's result
 * and by the follow request. Tags the viewer agrees with are collected in agreedTags and sent as
 * one batch when the page pauses, and the list is cleared only after a successful response.
 */
package com.selvolia.mishu.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.CollectionUtil;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.activity.ChatActivity;
import com.selvolia.mishu.activity.ConnectionJobListActivity;
import com.selvolia.mishu.activity.ManagerDetailSettingActivity;
import com.selvolia.mishu.activity.TopicDetailActivity;
import com.selvolia.mishu.activity.MyFeedsActivity;
import com.selvolia.mishu.activity.UserPublishTopicActivity;
import com.selvolia.mishu.activity.company.CompanyTitleLayout;
import com.selvolia.mishu.mvp.presenter.MinePagePresenter;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.list.FeedListViewHolder;
import com.selvolia.mishu.model.UserTagDto;
import com.selvolia.mishu.net.param.TagsParam;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.net.result.UserTopicResult;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OthersMediaActivity extends MediaActivity {
	MinePagePresenter presenter;
	/**
	 * Defaults to 0 when the intent carries no "userId" extra; several outgoing intents narrow it
	 * to int, others pass it as long.
	 */
	long userId;
	/**
	 * Matched in onActivityResult to pick out the result coming back from the settings screen.
	 */
	private int settingRequestCode = 1111;
	String userIdText = "0";
	private CompanyTitleLayout titleLayout;
	private View feedsLayout;
	private LinearLayout attentionLayout;
	private TextView followText;
	/**
	 * Tags agreed with during this visit and not yet sent; onPause sends them and TagAgreeCallback
	 * clears the list after a successful request.
	 */
	private List<UserTagDto> agreedTags = new ArrayList<UserTagDto>();
	/**
	 * Last tag matched in onTagItemClick, found by comparing tag ids with the clicked view's id.
	 */
	private UserTagDto currentTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_media_page);
		super.onCreate(savedInstanceState);
		if (null != getIntent()) {
			userId = getIntent().getLongExtra("userId", 0);
		}
		initViews();

		// The activity serves as both arguments; loadData(false, userId) starts the fetch whose
		// results arrive through the setters below.
		presenter = new MinePagePresenter(this, this);
		if (presenter != null) {
			presenter.loadData(false, userId);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		menuButton.setBackgroundResource(R.drawable.titlebar_more2);
		titleLayout = (CompanyTitleLayout) findView(R.id.media_feed_title);
		feedsLayout = findView(R.id.lv_ta_dongtai);
		attentionLayout = (LinearLayout) findView(R.id.tv_attention);
		// This listener is replaced later by setTopicCount, which installs the follow or message
		// listener, or none, depending on the relation.
		attentionLayout.setOnClickListener(this);
		followText = (TextView) findView(R.id.follow_text);
		findView(R.id.relative_ta_position).setOnClickListener(this);
	}

	@Override
	public void setSummary(String summary) {
		// An empty summary hides the whole summary block instead of showing an empty field.
		if (!TextUtils.isEmpty(summary)) {
			super.setSummary(summary);
		} else {
			findView(R.id.media_summary_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void setTopics(List<UserTopicResult.UserTopic> list) {
		// Only the first topic of the list is shown; an empty or null list hides the topic block.
		if (CollectionUtil.isEmpty(list)) {
			findView(R.id.topic_layout).setVisibility(View.GONE);
		} else {
			TextView topTextView = (TextView) findViewById(R.id.topic_top);
			TextView descTextView = (TextView) findViewById(R.id.topic_desc);

			TextView readTextView = (TextView) findViewById(R.id.person_reading);
			UserTopicResult.UserTopic topic = list.get(0);
			if (null != topic) {
				String countStr = "";
				if (!TextUtils.isEmpty(topic.topicName)) {
					topTextView.setText("#" + topic.topicName + "#");
				}

				if (!TextUtils.isEmpty(topic.topicDesc)) {
					descTextView.setText(topic.topicDesc);
				}

				String fbar = "";
				// Feed count label: above 999 it becomes "999+", zero gives an empty label,
				// otherwise the plain number, so 1500 gives "999+" and 42 gives "42".
				if (topic.feedCnt > 999) {
					fbar = "999+";
				} else {
					if (0 == topic.feedCnt) {
						fbar = "";
					} else {
						fbar = topic.feedCnt + "";
					}
				}

				String ybar = "";
				// Read count label: above 9999 it becomes "999+", zero gives an empty label,
				// otherwise the number, so 12000 gives "999+" and 300 gives "300".
				if (topic.readCnt > 9999) {
					ybar = "999+";
				} else {
					if (0 == topic.readCnt) {
						ybar = "";
					} else {
						ybar = topic.readCnt + "";
					}
				}

				// One of three format strings is picked by which labels are non-empty; when both
				// are empty countStr stays empty and the reading line is left as the layout set
				// it.
				if (TextUtils.isEmpty(fbar) && !TextUtils.isEmpty(ybar)) {
					countStr = String.format(getResources().getString(R.string.topic_only_read), ybar);
				}

				if (!TextUtils.isEmpty(fbar) && TextUtils.isEmpty(ybar)) {
					countStr = String.format(getResources().getString(R.string.topic_only_handein), fbar);
				}

				if (!TextUtils.isEmpty(fbar) && !TextUtils.isEmpty(ybar)) {
					countStr = String.format(getResources().getString(R.string.topic_read_handein), fbar, ybar);
				}

				if (!TextUtils.isEmpty(countStr)) {
					readTextView.setVisibility(View.VISIBLE);
					readTextView.setText(countStr);
				}

				// Clicking the topic block opens this topic's detail, while media_all_topic opens
				// the full topic list through onClick.
				findView(R.id.other_topic_layout).setOnClickListener(new TopicClickListener(this, topic));

				findView(R.id.media_all_topic).setVisibility(View.VISIBLE);
				findView(R.id.media_all_topic).setOnClickListener(this);
			}
		}
	}

	@Override
	public void setFeeds(ArrayList<FeedDto> feeds, int from, String totalCnt, int cnt) {
		int feedLength = feeds.size();
		// Title suffix: 0 gives nothing, 1 to 99 gives " (n)", and above 99 gives " (99+)", so cnt
		// 150 gives " (99+)".
		int count = cnt;
		// 动态 数量
		String result;
		if (count != 0) {
			result = (" (" + count + ")");
		} else {
			result = "";
		}
		if (count > 99) {
			result = " (99+)";
		}
		// A from of 0 means the feeds can be shown; 1 means they are hidden and a fixed notice is
		// shown instead; any other value changes nothing.
		if (from == 0) {
			titleLayout.setTitle(getString(R.string.her_feeds, presenter.getPronoun()) + result); // ta的动态
			// A present totalCnt that is not the text "null" overrides the title above: ASCII
			// parentheses are stripped and full-width ones added, so "(12)" becomes "（12）".
			if (!TextUtils.isEmpty(totalCnt) && !"null".equalsIgnoreCase(totalCnt.trim())) {
				totalCnt = totalCnt.replace("(", "").replace(")", "");
				titleLayout.setTitle(getString(R.string.her_feeds, presenter.getPronoun()) + "（" + totalCnt + "）");
			}
			// With no feeds, the load-all row becomes a non-clickable notice instead of a link.
			if (feedLength == 0) {
				feedsLayout.setVisibility(View.GONE);
				findView(R.id.tv_ta_dongtai_load_all).setClickable(false);
				((TextView) findView(R.id.tv_ta_dongtai_load_all)).setText(getResources().getString(R.string.moment_no_feed));
				findView(R.id.tv_ta_dongtai_load_all).setVisibility(View.VISIBLE);
			} else {
				feedsLayout.setVisibility(View.VISIBLE);
				findView(R.id.tv_ta_dongtai_load_all).setClickable(true);
				((TextView) findView(R.id.tv_ta_dongtai_load_all)).setText(getResources().getString(R.string.mine_event_find_all));
				findView(R.id.tv_ta_dongtai_load_all).setOnClickListener(this);
				findView(R.id.tv_ta_dongtai_load_all).setVisibility(View.VISIBLE);
				// Only the first feed is previewed, bound into the existing feedsLayout as an
				// embedded, read-only item.
				FeedListViewHolder viewHolder = new FeedListViewHolder(feedsLayout, this);
				viewHolder.setEmbedded(true);
				viewHolder.setReadOnly(true);
				viewHolder.bindData(feeds.get(0));
				viewHolder.bindActions(feeds.get(0));
			}
		} else if (1 == from) {
			// The fixed notice on this branch states that the feeds are visible only to mutual
			// followers.
			titleLayout.setTitle(getString(R.string.her_feeds, presenter.getPronoun()));
			feedsLayout.setVisibility(View.GONE);
			findView(R.id.tv_ta_dongtai_load_all).setClickable(false);
			((TextView) findView(R.id.tv_ta_dongtai_load_all)).setText("相互关注可见");
			findView(R.id.tv_ta_dongtai_load_all).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void setFeedCount(int count) {
		// Despite the method name, this labels the position row: 1 to 99 gives "（n）", above 99
		// gives "（99+）", and zero or less gives the bare title.
		TextView jobCntTv = (TextView) findView(R.id.tv_ta_position);
		if (count > 0) {
			String go = "";
			if (count > 0 && count <= 99) {
				go = "（" + String.valueOf(count) + "）";
			} else if (count > 99) {
				go = "（99+）";
			}
			jobCntTv.setText(getResources().getString(R.string.her_position, presenter.getPronoun()) + go);
		} else {
			jobCntTv.setText(getResources().getString(R.string.her_position, presenter.getPronoun()));
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Until the page dto has loaded, every click is ignored, including the base class
		// handling, which keeps the dto lookups below from seeing null.
		if (presenter == null || presenter.getMinePageDto() == null) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_menu:
			// 点击右上角设置
			MinePageResult.MinePageDto dto = presenter.getMinePageDto();
			Intent intent = new Intent(OthersMediaActivity.this, ManagerDetailSettingActivity.class);
			intent.putExtra("userId", (int) userId);
			intent.putExtra("sexCode", dto.sexCode);
			intent.putExtra("name", dto.name);
			intent.putExtra("relation", dto.connectionRelationType);
			// The result comes back in onActivityResult and is recognised by settingRequestCode.
			openActivityForResult(intent, settingRequestCode);
			break;

		case R.id.tv_ta_dongtai_load_all:
			// 全部动态
			Intent feedsItent = new Intent(OthersMediaActivity.this, MyFeedsActivity.class);
			feedsItent.putExtra("username", presenter.getMinePageDto().name);
			feedsItent.putExtra("userid", userId);
			feedsItent.putExtra("isSource", false);
			openActivity(feedsItent);
			break;

		case R.id.relative_ta_position:
			// jump to ta connectjobs
			Intent pjIntent = new Intent(OthersMediaActivity.this, ConnectionJobListActivity.class);
			pjIntent.putExtra("from", "manager");
			pjIntent.putExtra("userId", (int) userId);
			pjIntent.putExtra("m_title", getResources().getString(R.string.her_position, presenter.getPronoun()));
			openActivity(pjIntent);
			break;

		case R.id.media_all_topic:
			Intent topicIntent = new Intent();
			topicIntent.setClass(OthersMediaActivity.this, UserPublishTopicActivity.class);
			topicIntent.putExtra("belongUserId", userId);
			openActivity(topicIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == settingRequestCode) {
			// "isOpen" drives the shield icon; a missing "relation" extra yields -1, which leaves
			// the relation button as it is.
			setLoading(data.getBooleanExtra("isOpen", false));
			int relation = data.getIntExtra("relation", -1);
			if (relation != -1) {
				setTopicCount(relation);
			}
		}
	}

	@Override
	public void setTopicCount(int type) {
		// Here type is a relation code: 1 shows the followed state with no click action, 0 or 3
		// the follow button, 2 the message button; any other value only reaches the base class.
		super.setTopicCount(type);
		if (type == 1) {
			// 已添加
			attentionLayout.setBackgroundResource(R.drawable.have_company_attention_background);
			findView(R.id.follow_icon).setVisibility(View.GONE);
			followText.setText(getResources().getString(R.string.have_attention));
			attentionLayout.setOnClickListener(null);
		} else if (type == 0 || type == 3) {
			// 加关注
			attentionLayout.setBackgroundResource(R.drawable.company_attention_background);
			followText.setText(getResources().getString(R.string.add_attention));
			findView(R.id.follow_icon).setVisibility(View.VISIBLE);
			attentionLayout.setOnClickListener(new AddAttentionListener(this));
		} else if (type == 2) {
			// 发消息
			attentionLayout.setBackgroundResource(R.drawable.company_attention_background);
			findView(R.id.follow_icon).setVisibility(View.GONE);
			if (presenter != null && presenter.getMinePageDto() != null) {
				// Writing 2 into the cached dto lets onTagItemClick accept tag agreements without
				// reloading the page.
				presenter.getMinePageDto().connectionRelationType = 2;
			}
			followText.setText(getResources().getString(R.string.send_message));
			attentionLayout.setOnClickListener(new SendMessageListener(this));
		}
	}

	@Override
	protected void onRelationChanged(int relationType) {
		super.onRelationChanged(relationType);
		if (null != presenter) {
			// The page is reloaded so that every part of it reflects the new relation.
			presenter.refreshData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void checkAuthentication() {
		// If either the local identity kind or the viewed user's is at least 2, the follow
		// authentication message is shown; otherwise the friend authentication message.
		if (ActionBarHelper.getIdentityKind() >= 2 || presenter.getMinePageDto().identityKind >= 2) {
			ToastUtil.show(getString(R.string.add_attention_authentication));
		} else {
			ToastUtil.show(getString(R.string.add_friends_authentication));
		}
	}

	@Override
	protected void onTagItemClick(View tagView, LinearLayout parent, TextView leftTextView, TextView rightTextView, List<UserTagDto> tagDtos) {
		super.onTagItemClick(tagView, parent, leftTextView, rightTextView, tagDtos);
		// Agreeing is allowed only when the dto permits tag certification and the relation is 2;
		// in every other case a toast is shown.
		if (presenter.getMinePageDto().canCertifyTag && presenter.getMinePageDto().connectionRelationType == 2) {
			if (false == enabled) {
				enabled = true;
			}
			for (UserTagDto dto : tagDtos) {
				// Tag views must carry their tag id as their view id for this match to find them.
				if (dto.getTagId() == tagView.getId()) {
					currentTag = dto;
					break;
				}
			}
			if (null != currentTag) {
				LogUtil.log("agreeTag agreeTag 1");
				// The count is raised locally for immediate display; the server learns of it only
				// in the batch that onPause sends.
				agreedTags.add(currentTag);
				currentTag.setAgreeCnt(currentTag.getAgreeCnt() + 1);
				parent.setBackgroundDrawable(null);
				leftTextView.setBackgroundResource(R.drawable.tag_left_select_background);
				leftTextView.setTextColor(getResources().getColor(R.color.white));
				rightTextView.setVisibility(View.VISIBLE);
				rightTextView.setText(String.valueOf(currentTag.getAgreeCnt()));
				rightTextView.setBackgroundResource(R.drawable.tag_right_select_background);
				rightTextView.setTextColor(getResources().getColor(R.color.white));
				tagView.invalidate();
				// Removing the listener stops the same tag view from being agreed twice during
				// this visit.
				tagView.setOnClickListener(null);
				enabled = false;
			}
		} else {
			checkAuthentication();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause with pending agreements sends the whole list. A failed request leaves the
		// list intact, so it is sent again at the next pause; for example, agreeing two tags and
		// pausing sends one batch of two.
		int count = agreedTags.size();
		if (count != 0) {
			UserTagDto[] tagDtos = new UserTagDto[count];
			tagDtos = agreedTags.toArray(tagDtos);
			// The user id is narrowed to int for TagsParam.
			new RequestBuilder<ApiResponse>(this).url(ApiConfig.HOST + "/a/t/user/tag/batch-agree.json").param(new TagsParam((int) userId, tagDtos)).callback(new TagAgreeCallback(this), ApiResponse.class).execute();
		}
	}

	@Override
	public void setLoading(boolean isLoading) {
		// The shield icon is the only thing toggled here.
		if (isLoading) {
			findView(R.id.shield_icon).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.shield_icon).setVisibility(View.GONE);
		}
	}


	/** The user's newest topic opens the topic's page. */
	static class TopicClickListener implements View.OnClickListener {
		private final OthersMediaActivity activity;
		private final UserTopicResult.UserTopic topic;

		TopicClickListener(OthersMediaActivity activity, UserTopicResult.UserTopic topic) {
			this.activity = activity;
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			// The topic id comes from the topic captured when setTopics ran, not from the current
			// page data.
			Intent intent = new Intent(activity, TopicDetailActivity.class);
			intent.putExtra("topicId", topic.topicId);
			activity.openActivity(intent);
		}
	}

	/** 加关注: the request goes to the user (/a/t/conn/add.json), then the page shows the new relation. */
	static class AddAttentionListener implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
		private final OthersMediaActivity activity;

		AddAttentionListener(OthersMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("otherId", activity.userId);
			// otherId is the viewed user's long id; userKind is always "0".
			params.put("userKind", "0");
			// The listener serves as both success and error callback; the cast picks the
			// ErrorListener parameter.
			ApiClient.request("/a/t/conn/add.json", params, this, (Response.ErrorListener) this);
		}

		@Override
		public void onResponse(JSONObject response) {
			// Any non-zero status shows the server's msg and leaves the button unchanged.
			if (response.optInt("status") != 0) {
				ToastUtil.show(activity, response.optString("msg"));
				return;
			}
			JSONObject data = response.optJSONObject("data");
			// A missing data object or relation field defaults to 1, the followed state; data
			// {"relation":2} would show the message button instead.
			int relation = data == null ? 1 : data.optInt("relation", 1);
			// The button changes at once, then onRelationChanged asks the presenter to reload the
			// page.
			activity.setTopicCount(relation);
			activity.onRelationChanged(relation);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network failure the relation state is left unchanged and only a fixed toast
			// appears.
			ToastUtil.show(activity, "网络异常，请稍后重试");
		}
	}

	/** 发消息: the chat with the user. */
	static class SendMessageListener implements View.OnClickListener {
		private final OthersMediaActivity activity;

		SendMessageListener(OthersMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ChatActivity.class);
			// The chat screen receives the user id narrowed to int.
			intent.putExtra("managerUserId", (int) activity.userId);
			activity.openActivity(intent);
		}
	}

	/** The agreements were sent: they are not sent again. */
	static class TagAgreeCallback implements RequestBuilder.Callback<ApiResponse> {
		private final OthersMediaActivity activity;

		TagAgreeCallback(OthersMediaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(ApiResponse response) {
			// Only a non-error response clears the pending agreements; otherwise they stay for the
			// next onPause.
			if (!response.isError()) {
				activity.agreedTags.clear();
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			// Failures are only logged; agreedTags keeps its entries, so they are resent at the
			// next pause.
			LogUtil.log("tag agree failed: " + error.getMessage());
		}
	}
}
