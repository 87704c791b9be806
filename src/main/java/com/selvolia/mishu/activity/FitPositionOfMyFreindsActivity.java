package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.InviteSelection;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists connections who may fit the job in jobId and batch-invites the selected ones. The list
 * header works as a select-all toggle.
 */
public class FitPositionOfMyFreindsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, InviteSelection.SelectionListener {
	ListView listView;
	InviteSelection inviteAdapter;
	TextView emptyView;
	private ImageView headerImage;
	private View headerView;
	private Button sendButton;
	LinearLayout contentLayout;
	ArrayList<ConnectionBaseDto> connections;
	private boolean selected;
	private long jobId;
	View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fit_my_friends_position_layout);
		super.onCreate(savedInstanceState);
		// jobId falls back to 0 when the extra is missing, and that 0 is still sent with both the
		// load and the invite requests.
		jobId = getIntent().getLongExtra("jobId", 0);

		initViews();
		loadFitFriends();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActionBarHelper.setupActionBar(
				this, getSupportActionBar(), "可能适合该职位的朋友",
				true, false, R.layout.activity_actionbar_none);
	}

	private void loadFitFriends() {
		showLoadingView();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("jobId", jobId);

		ApiClient.post("/a/t/sns/job/may-fit-friends.json",
				param,
				new FitFriendsSuccessCallback(this),
				new FitFriendsErrorCallback(this));
	}

	private void initViews() {
		contentLayout = (LinearLayout)findViewById(R.id.ll_content);
		emptyView = (TextView)findViewById(R.id.tv_empty);
		listView = (ListView)findViewById(R.id.lv_list);
		sendButton = (Button)findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);

		headerView = LayoutInflater.from(this).inflate(R.layout.fit_position_header, null);
		headerImage = (ImageView)headerView.findViewById(R.id.iv_img);
		footerView = LayoutInflater.from(this).inflate(R.layout.fit_position_footer, null);

		// Header and footer are added before any adapter is set, because ListView before API 19
		// rejects headers added after setAdapter. The header takes position 0, so adapter rows
		// start at 1.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		headerView.setOnClickListener(this);
	}

	private void inviteFriends() {
		EventTracker.onEvent(mContext, "c", "C000000490");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("toInviteIds", inviteAdapter.getSelectedIds());
		param.put("jobId", jobId);

		ApiClient.post("/a/t/c2c/job/invite-batch.json",
				param,
				new InviteSuccessCallback(this),
				new InviteErrorCallback(this));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.btn_send) {
			inviteFriends();
		} else if (v == headerView) {
			// The icon and flag flip from the current state, then the new state goes to the
			// adapter. The adapter's onSelectionChanged later resyncs both.
			if (selected) {
				headerImage.setBackgroundResource(R.drawable.gender_normal);
			} else {
				headerImage.setBackgroundResource(R.drawable.gender_clicked);
			}
			selected = !selected;
			inviteAdapter.selectAll(selected);
		}
	}

	@Override
	public void onSelectionChanged(boolean selectedAll, boolean enableSend) {
		if (selectedAll) {
			headerImage.setBackgroundResource(R.drawable.gender_clicked);
		} else {
			headerImage.setBackgroundResource(R.drawable.gender_normal);
		}

		if (!enableSend) {
			sendButton.setBackgroundResource(R.color.color_bbbbbb);
			// Both unclickable and disabled, so neither a tap nor a key event reaches onClick.
			sendButton.setClickable(false);
			sendButton.setEnabled(false);
		} else {
			sendButton.setBackgroundResource(R.color.orange2);
			sendButton.setClickable(true);
			sendButton.setEnabled(true);
		}

		// Keeping the flag in step means the next header tap toggles from the adapter's real
		// state. For example, after one row is unticked, a header tap selects all again instead of
		// clearing.
		this.selected = selectedAll;
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityTransitionUtil.exitTransition(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition accounts for the header offset. Header and footer rows yield no
		// ConnectionBaseDto and are ignored.
		Object obj = parent.getItemAtPosition(position);
		if(obj instanceof ConnectionBaseDto) {
			ConnectionBaseDto candidate = (ConnectionBaseDto) obj;
			DensityUtil.openUserPage(FitPositionOfMyFreindsActivity.this,
					candidate.identityKind,
					candidate.userId,
					candidate.bvEcompId);
		}
	}


	@Override
	public String getTraceCode() {
		return "P000000053";
	}

	/** The friends who may fit ("data"): listed, all picked; none: the empty notice. */
	static class FitFriendsSuccessCallback implements Response.Listener<JSONObject> {
		private final FitPositionOfMyFreindsActivity activity;

		FitFriendsSuccessCallback(FitPositionOfMyFreindsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			activity.hideLoadingView();
			ArrayList<ConnectionBaseDto> people = response.optJSONArray("data") == null ? null : new Gson().<ArrayList<ConnectionBaseDto>>fromJson(
					response.optJSONArray("data").toString(), new TypeToken<ArrayList<ConnectionBaseDto>>() {
					}.getType());
			activity.connections = people == null ? new ArrayList<ConnectionBaseDto>() : people;
			if (activity.connections.isEmpty()) {
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.contentLayout.setVisibility(View.GONE);
				return;
			}
			activity.emptyView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.inviteAdapter = new InviteSelection(activity, activity.connections, activity);
			activity.listView.setAdapter(activity.inviteAdapter);
			activity.listView.setOnItemClickListener(activity);
		}
	}

	static class FitFriendsErrorCallback implements Response.ErrorListener {
		private final FitPositionOfMyFreindsActivity activity;

		FitFriendsErrorCallback(FitPositionOfMyFreindsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.showError();
		}
	}

	/** Invited: the page closes; a refusal shows the server's message. */
	static class InviteSuccessCallback implements Response.Listener<JSONObject> {
		private final FitPositionOfMyFreindsActivity activity;

		InviteSuccessCallback(FitPositionOfMyFreindsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			if (response.optInt("status", -1) == 0) {
				ToastUtils.showToast("邀请已发送");
				activity.finish();
			} else {
				ToastUtils.showToast(response.optString("msg"));
			}
		}
	}

	static class InviteErrorCallback implements Response.ErrorListener {
		private final FitPositionOfMyFreindsActivity activity;

		InviteErrorCallback(FitPositionOfMyFreindsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.showToast("邀请失败");
		}
	}
}
