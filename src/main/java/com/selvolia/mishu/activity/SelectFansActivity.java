/*
 * Shows the user's follows in a list that pages in more rows on scroll, fed by FansPresenter
 * through the FansView callbacks. Tapping a person either opens a chat with them or sends them
 * what the "type" extra selects: a recommendation, a job, a message, a topic or an activity. A
 * person with no bound chat user is bound through EMBindModel first, and BindCallback then resumes
 * the send. After a send the presenter's callbacks close the page.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnectionListAdapter;
import com.selvolia.mishu.model.ActivityShareModel;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.EMBindModel;
import com.selvolia.mishu.mvp.presenter.FansPresenter;
import com.selvolia.mishu.mvp.view.FansView;
import com.selvolia.mishu.net.param.BindChatParam;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.widget.LoadMoreRecyclerView;

import java.util.List;

public class SelectFansActivity extends BaseActivity implements
		ConnectionListAdapter.ConnectionClickListener, FansView {

	private LoadMoreRecyclerView recyclerView;

	private ConnectionListAdapter adapter;
	FansPresenter presenter;
	private ActivityShareModel activityModel;

	/**
	 * Chooses the branch in sendInvite, from 1 to 7; with any other value a tap sends nothing.
	 */
	private int type;
	private String authKey;
	private int jobId = 0;// 职位Id
	private String jobKind;
	private String content;
	private int replyUserId;

	private long topicId;
	private String topicName;
	private String topicDesc;
	private String img;
	
	private String toUserName;
	/**
	 * When true, a tap opens a chat and type is ignored.
	 */
	private boolean communicate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_selected_fans);

		super.onCreate(savedInstanceState);

		initActionBar();
		initView();
		// The extras are read after loadData has started; in this class only the tap handling uses
		// them.
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
			jobId = intent.getIntExtra("jobId", 0);
			jobKind = intent.getStringExtra("jobKind");
			authKey = intent.getStringExtra("authKey");
			content = intent.getStringExtra("content");
			replyUserId = intent.getIntExtra("replyuserid", 0);

			topicId = intent.getLongExtra("topicId", 0);
			topicName = intent.getStringExtra("topicName");
			topicDesc = intent.getStringExtra("topicDesc");
			img = intent.getStringExtra("img");
			toUserName = intent.getStringExtra("toUserName");
			// Used only by type 7.
			activityModel = (ActivityShareModel) intent
					.getParcelableExtra("activityModel");
			communicate = intent.getBooleanExtra("communicate", false);
		}
	}

	private void initView() {
		recyclerView = (LoadMoreRecyclerView) findViewById(R.id.prv);

		recyclerView.setHasFixedSize(true);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(manager);

		recyclerView.setAutoLoadMoreEnable(true);

		// The listener reads activity.presenter when the user scrolls, so the presenter being set
		// a few lines later is enough.
		recyclerView.setLoadMoreListener(new LoadMoreListener(this));

		adapter = new ConnectionListAdapter();
		adapter.setClickListener(this);
		recyclerView.setAdapter(adapter);

		// The presenter gets this activity both as its context and as the FansView it reports to.
		presenter = new FansPresenter(this, this);
		presenter.loadData();
	}

	private void initActionBar() {
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "我的关注", true,
				false, R.layout.activity_actionbar_none);
	}

	@Override
	public void onLoadSuccess(List<ConnectionBaseDto> result, int total) {

		if (adapter != null) {
			adapter.updateData(result);
		}

		recyclerView.finishLoadMore(total != 0);
		// The empty state depends on the adapter's row count after the update, not on the size of
		// this page.
		if (adapter != null && adapter.getItemCount() == 0) {
			showEmptyView(0, "暂无关注", null);
		} else {
			hideView();
		}
	}

	@Override
	public void onLoadFailed() {
		recyclerView.finishLoadMore(false);
	}

	@Override
	public void onSendFinished() {
		finish();
		ActivityTransitionUtil.playExitAnimation(this);
	}

	@Override
	public void onSendResult(int num) {

		// The count the presenter reports becomes the result code the opener receives.
		setResult(num);
		finish();
		ActivityTransitionUtil.playExitAnimation(this);
	}

	@Override
	public void onConnectionClick(ConnectionBaseDto connectBean) {
		if (presenter != null && connectBean != null) {
			if (communicate) {
				ChatActivity.startChat(this, connectBean.userId);
			} else {
				// A null user means no bound chat account, so binding comes first and the send
				// continues in BindCallback.onSuccess.
				String userId = BitmapUtil.getBoundChatUser(connectBean.userId);
				if (userId == null) {
					BindChatParam pm = new BindChatParam();
					pm.bindUserId = connectBean.userId;
					EMBindModel model = new EMBindModel();
					model.setParam(this, pm);
					model.doRequest(new BindCallback(this, connectBean));
				} else {
					sendInvite(connectBean);
				}
			}
		}
	}

	/**
	 * Types 1 and 3 both ask for a recommendation; type 1 passes an empty authKey and reply user
	 * 0, type 3 passes the values from the intent.
	 */
	private void sendInvite(ConnectionBaseDto connectBean) {
		if (type == 1) {
			presenter.requestRecommend(connectBean.userId, connectBean.name, "", 0);
		} else if (type == 2) {
			presenter.shareJob(connectBean.userId, connectBean.name, jobId, jobKind);
		} else if (type == 3) {
			presenter.requestRecommend(connectBean.userId, connectBean.name, authKey,
					replyUserId);
		} else if (type == 4) {
			presenter.sendMessage(connectBean.userId, content, connectBean.name);
		} else if (type == 5) {
			presenter.shareTopic(connectBean.userId, connectBean.name, topicName,
					topicDesc, img, topicId);
		} else if (type == 6) {
			presenter.recommendTo(connectBean, toUserName);
		} else if (type == 7) {
			presenter.shareActivity(activityModel, connectBean);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result carries "name" and "userId", the keys SelectOneConnActivity's item click
		// returns; a missing userId reads as -1, and the reply user is always -1 here.
		final int REQUEST_CIRCLE_CREATE = 101;
		if (REQUEST_CIRCLE_CREATE == requestCode) {
			if (data == null) {
				return;
			}
			String name = data.getStringExtra("name");
			int userId = data.getIntExtra("userId", -1);
			if (presenter != null) {
				presenter.requestRecommend(userId, name, authKey, -1);
			}
		}
	}

	@Override
	protected void onRetry(int type2ReCall) {
		// A retry from the base class reloads the list from the start.
		super.onRetry(type2ReCall);
		if (presenter != null) {
			presenter.loadData();
		}
	}


	/** Scrolled to the end: the next page of follows. */
	static class LoadMoreListener implements LoadMoreRecyclerView.LoadMoreListener {
		private final SelectFansActivity activity;

		LoadMoreListener(SelectFansActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoadMore() {
			activity.presenter.loadMore();
		}
	}

	/** The person's chat account is bound: what the page was opened to send goes to them. */
	static class BindCallback implements EMBindModel.EMBindListener {
		private final SelectFansActivity activity;
		private final ConnectionBaseDto connectBean;

		BindCallback(SelectFansActivity activity, ConnectionBaseDto connectBean) {
			this.activity = activity;
			this.connectBean = connectBean;
		}

		@Override
		public void onSuccess(com.selvolia.mishu.model.UserSimpleInfo userSimpleInfo) {
			// The send uses the connection captured when the row was tapped.
			activity.sendInvite(connectBean);
		}

		@Override
		public void onFailed() {
			// On a failed bind only a toast appears, and the page stays open.
			com.selvolia.mishu.util.ToastUtil.show("发送失败，请稍后重试");
		}
	}
}
