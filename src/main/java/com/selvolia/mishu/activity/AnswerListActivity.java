/*
 * Lists the answers to one question six at a time, with the question text in a list header, a
 * button to publish an answer and a share action. onResume clears the list and reloads from offset
 * 0. ListSuccessListener appends each page and moves pageStart to the number shown, and load-more
 * asks for another page only while the last page was full. loadSeq tags each request so that only
 * the latest response is applied. The list, adapter and last page are static, so all instances of
 * this screen share them.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.AnswerListAdapter;
import com.selvolia.mishu.model.QuestionCommentInfo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CustomListView;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerListActivity extends SherlockActivity implements
		View.OnClickListener {

	/**
	 * Offset sent as "start"; after each page it equals the number of answers shown.
	 */
	int pageStart;
	private final int pageSize = 6;
	private int qqId;
	/**
	 * Raised for every request; each ListSuccessListener keeps the value it was created with.
	 */
	private int loadSeq;
	CustomListView listView;
	/**
	 * Static list, so a new instance of this screen starts with the rows left by the previous one
	 * until onResume clears them.
	 */
	public static List<QuestionCommentInfo> answerList = new ArrayList<QuestionCommentInfo>();
	public static AnswerListAdapter adapter;
	QuestionCommentInfo selectedInfo;
	TextView emptyView;
	RelativeLayout noNetLayout;
	/**
	 * The page most recently received; its size tells load-more whether another page may exist.
	 */
	public static List<QuestionCommentInfo> cachedList;
	TextView header_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);

		readIntentExtras();
		initViews();
	}

	private void initViews() {
		try {
			emptyView = (TextView) findViewById(R.id.empty);
			noNetLayout = (RelativeLayout) findViewById(R.id.nonetempty);

			listView = (CustomListView) findViewById(R.id.list);

			ViewFinder.findButton(this, R.id.btn_public_answer).setOnClickListener(this);

			LinearLayout header = (LinearLayout) View.inflate(
					AnswerListActivity.this, R.layout.act_answer_list_header,
					null);

			listView.addHeaderView(header);
			header_title = (TextView) header.findViewById(R.id.tv_title);
			adapter = new AnswerListAdapter(AnswerListActivity.this,
					R.layout.activity_item_answer_list, answerList);
			listView.setAdapter(adapter);
			listView.setOnLoadListener(new CustomListView.OnLoadListener() {
				@Override
				public void onLoadMore() {
					// A full page means more may follow. For example, after pages of 6 and then 4,
					// pageStart is 10, the size check fails and loading stops.
					if (cachedList != null && cachedList.size() == pageSize) {
						loadList();
						// Reports that more data is expected as soon as the request is sent,
						// before its response arrives.
						listView.onLoadFinish(true);
					} else {
						listView.onLoadFinish(false);
					}
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(AnswerListActivity.this,
							AnswerDetailActivity.class);

					// 列表含header（下拉刷新头和问题头），位置需减去header数
					int index = position - listView.getHeaderViewsCount();
					if (index < 0) {
						return;
					}
					intent.putExtra("qa_id", answerList.get(index)
							.getQaId());
					intent.putExtra("qq_id", qqId);
					intent.putExtra("position", position);
					// from=1 makes the detail screen hide its own link back to this list.
					intent.putExtra("from", 1);
					startActivity(intent);
					ActivityUtils.startTransition(AnswerListActivity.this);
				}
			});
		} catch (Exception e) {
		}
	}

	private void readIntentExtras() {
		try {
			if (getIntent() != null && getIntent().getExtras() != null) {
				qqId = getIntent().getExtras().getInt("qq_id", 0);
			}
		} catch (Exception e) {
		}

	}

	public static List<QuestionCommentInfo> getCachedList() {
		return cachedList;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(AnswerListActivity.this);
		ActionBarHelper.setupActionBar(
				AnswerListActivity.this,
				getSupportActionBar(),
				"回答列表", true,
				false, R.layout.activity_actionbar_image);
		ImageButton projectButton = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.ib_menu);
		projectButton
				.setBackgroundResource(R.drawable.position_share_selector);
		projectButton.setOnClickListener(AnswerListActivity.this);
		// Clears the list and resets the offset so the first page is loaded again, for example
		// after an answer has been published.
		if (answerList != null && answerList.size() > 0) {
			answerList.clear();
			pageStart = 0;
		}
		loadList();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AnswerListActivity.this);
	}

	public void loadList() {
		// Only a first-page load hides the empty and no-network views; later pages leave them as
		// they are.
		if (pageStart == 0) {
			emptyView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.GONE);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("start", pageStart);
		params.put("size", pageSize);
		params.put("qq_id", qqId);
		// Raised before the listener is built, so the listener records this request's own number.
		loadSeq++;
		ApiClient.request(
				"/a/t/ask/qa/list.json",
				params, new ListSuccessListener(this),
				new ListErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ib_menu:
			// selectedInfo is the question from the last page, so sharing waits until one page has
			// loaded.
			if (selectedInfo != null) {
				String url_ = "http://m.jobsite.example/ask/getqalist/?qq_id="
						+ selectedInfo.getQqId() + "&from=app_android";
				MobclickAgent.onEvent(
						AnswerListActivity.this,
						"answerlist_page",
						getString(R.string.answerlist_page));
				Intent intent = new Intent(AnswerListActivity.this,
						WXEntryActivity.class);
				intent.putExtra("title", selectedInfo.getQuestionContent());
				// The question text serves as both the title and the content, with source 0.
				intent.putExtra("content", selectedInfo.getQuestionContent());
				intent.putExtra("qq_id", selectedInfo.getQqId());
				intent.putExtra("url", url_);
				intent.putExtra("weibo_content",
						"#同道问答#:我发现一个职场好问题：" + selectedInfo.getQuestionContent()
								+ url_);
				intent.putExtra("weibo_content_nourl", "#同道问答#:我发现一个职场好问题："
						+ selectedInfo.getQuestionContent());
				intent.putExtra("source", 0);
				startActivity(intent);
			}
			break;
		case R.id.btn_public_answer:
			MobclickAgent.onEvent(AnswerListActivity.this,
					"answerlist_page",
					getString(R.string.umeng_answerlist_publish_answer));
			Intent intent = new Intent(AnswerListActivity.this,
					PublishAnswerActivity.class);
			intent.putExtra("qq_id", qqId);
			startActivity(intent);
			ActivityUtils.startTransition(AnswerListActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * A page of answers: the question heads the list, the answers follow the ones shown, and an
	 * empty first page shows the empty view.
	 */
	static class ListSuccessListener implements Response.Listener<JSONObject> {
		private final AnswerListActivity activity;

		private final int seq;

		ListSuccessListener(AnswerListActivity activity) {
			this.activity = activity;
			this.seq = activity.loadSeq;
		}

		@Override
		public void onResponse(JSONObject response) {
			// If onResume sends request 3 while load-more request 2 is still pending, the response
			// to 2 is dropped here.
			if (seq != activity.loadSeq) {
				return;
			}
			JSONObject data = response.optJSONObject("data");
			// A missing status defaults to -1 and counts as a failure, and the server's msg is
			// shown as a toast.
			if (response.optInt("status", -1) != 0 || data == null) {
				ToastUtils.show(activity, response.optString("msg"));
				return;
			}
			try {
				QuestionCommentInfo question = QuestionCommentInfo.fromAnswerList(data);
				activity.selectedInfo = question;
				activity.header_title.setText(question.getQuestionContent());
				cachedList = question.getQuestionCommentInfos();
				answerList.addAll(cachedList);
				// Moves the offset past every answer shown, so the next request starts right after
				// them.
				activity.pageStart = answerList.size();
				adapter.notifyDataSetChanged();
				// The empty view shows only when no answers are shown at all.
				activity.emptyView.setVisibility(answerList.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** No answers came: with none shown yet the no-network view shows. */
	static class ListErrorListener implements Response.ErrorListener {
		private final AnswerListActivity activity;

		ListErrorListener(AnswerListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed later page keeps the rows already shown; the no-network view appears only
			// for an empty list.
			if (answerList.isEmpty()) {
				activity.noNetLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
