/*
 * Fetches, for the job id in the launching intent, a list of people who can be invited to it,
 * shows them in a list with tickable rows, and sends invitations for the ticked ones. onCreate
 * wires the header and activity views and calls loadCandidates, whose response builds a
 * CandidateAdapter through showCandidates, or through showEmptyState on error.
 * CandidateSelectListener and SelectAllListener share selectedCount, suppressSelectAllEvents and
 * each Candidate's selected flag, and sendInvitations later reads those flags. The back key and
 * the action-bar back button both go through confirmClose and confirmShare, so the screen closes
 * only from a dialog choice.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.Candidate;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.FilePaths;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishPosSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Check box inside the list header; selectAllBottom is its twin in the activity layout, and
	 * SelectAllListener keeps the two equal.
	 */
	private CheckBox selectAllHeader;
	private CheckBox selectAllBottom;
	/**
	 * Header row whose on-screen position CandidateScrollListener watches to decide when
	 * candidateLayout, the activity-level copy, is shown.
	 */
	private RelativeLayout candidateLayoutHeader;
	private RelativeLayout candidateLayout;
	private RelativeLayout choiceLayoutHeader;
	private RelativeLayout choiceLayout;
	private ListView listView;
	private TextView sendButton;
	private TextView candidateCountText;
	private Button addVButton;
	/**
	 * Read from the intent, -1 when the extra is missing, and sent with both server requests.
	 */
	long jobId;

	private CandidateAdapter candidateAdapter;
	/**
	 * Replaced by a new dialog before each request and dismissed in both the success and the error
	 * callback.
	 */
	LoadingDialog loadingDialog = null;

	/**
	 * Count of ticked candidates: single clicks add or subtract one and select-all sets it to the
	 * list size or 0. It only picks the send button background; sendInvitations recounts from the
	 * flags.
	 */
	private int selectedCount = 0;

	// false while the select-all boxes are synced from a single item's selection
	private boolean suppressSelectAllEvents = true;

	private TextView tipText;
	private View lineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_pos_success);

		if (getIntent() != null) {
			jobId = getIntent().getLongExtra("jobId", -1);
		}

		// The header is inflated and wired first so it can be added to the list before any adapter
		// is set, which older Android versions require.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_publish_pos_success_header, null);

		candidateLayoutHeader = (RelativeLayout) view
				.findViewById(R.id.candidate_rrl);
		choiceLayoutHeader = (RelativeLayout) view.findViewById(R.id.choice_rl);

		lineView = view.findViewById(R.id.line);
		addVButton = (Button) view.findViewById(R.id.add_v);
		tipText = (TextView) view.findViewById(R.id.text_tv);

		Logger.log("VipLevel :: " + ActionBarHelper.getVipLevel());
		// Users with a VIP level above 0 lose the divider, the upgrade button and the tip; the
		// others get the button wired to open AddVFriActivity.
		if (ActionBarHelper.getVipLevel() > 0) {
			lineView.setVisibility(View.GONE);
			addVButton.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
		} else {
			addVButton.setOnClickListener(this);
		}

		selectAllHeader = (CheckBox) view.findViewById(R.id.choice_img);
		candidateCountText = (TextView) view.findViewById(R.id.candidate_tv);
		selectAllHeader.setOnCheckedChangeListener(new SelectAllListener());
		choiceLayoutHeader.setOnClickListener(this);

		// These lookups run before addHeaderView, so the ids shared with the header resolve to the
		// activity-layout copies rather than to the header's views.
		candidateLayout = (RelativeLayout) findViewById(R.id.candidate_rrl);
		choiceLayout = (RelativeLayout) findViewById(R.id.choice_rl);
		selectAllBottom = (CheckBox) findViewById(R.id.choice_img);
		selectAllBottom.setOnCheckedChangeListener(new SelectAllListener());
		choiceLayout.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		listView.addHeaderView(view);

		sendButton = (TextView) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		// Gray background marks the nothing-selected state; the select listeners switch it to the
		// yellow selector once selectedCount is above 0.
		sendButton.setBackgroundResource(R.color.color_bbbbbb);
		listView.setOnScrollListener(new CandidateScrollListener(
				candidateLayoutHeader, candidateLayout));
		listView.setOnItemClickListener(new CandidateItemClickListener());

		// Everything candidate-related stays hidden until the request finishes and showCandidates
		// or showEmptyState decides what to show.
		candidateCountText.setVisibility(View.GONE);
		candidateLayoutHeader.setVisibility(View.GONE);

		candidateLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		loadCandidates();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar is rebuilt on every resume, so the back button listener is attached again
		// each time.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "发布成功",
				true, false, R.layout.activity_actionbar_none);
		getSupportActionBar().getCustomView()
				.findViewById(R.id.ib_menu_back).setOnClickListener(this);
	}

	class CandidateItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The header occupies list position 0, so row n maps to adapter index n - 1; getItem
			// returns null for the empty placeholder row, which therefore opens nothing.
			if (null != candidateAdapter && position > 0
					&& candidateAdapter.getItem(position - 1) != null) {
				Intent intent = new Intent(PublishPosSuccessActivity.this,
						ManagerDetailActivity.class);
				intent.putExtra("userId",
						((Candidate) candidateAdapter.getItem(position - 1))
								.getUserId());
				openActivity(intent);
			}

		}

	}

	/**
	 * A null response becomes an empty list. Toggling selectAllHeader fires SelectAllListener with
	 * suppression on, so on first load every candidate starts selected: with 3 candidates, all
	 * three flags become true, selectedCount is 3 and the send button turns yellow.
	 */
	final void showCandidates(ArrayList<Candidate> list) {
		if (list == null) {
			list = new ArrayList<Candidate>();
		}
		candidateAdapter = new CandidateAdapter(list);
		listView.setAdapter(candidateAdapter);
		if (list != null && list.size() != 0) {
			sendButton.setVisibility(View.VISIBLE);

			candidateCountText.setVisibility(View.VISIBLE);
			candidateLayoutHeader.setVisibility(View.VISIBLE);

			selectAllHeader.setChecked(!selectAllHeader.isChecked());

			tipText.setVisibility(View.GONE);

		} else {
			sendButton.setVisibility(View.GONE);

			candidateLayout.setVisibility(View.GONE);
			candidateCountText.setVisibility(View.GONE);

			candidateLayoutHeader.setVisibility(View.GONE);

			tipText.setVisibility(View.GONE);
		}
		// Applied last, this overrides both branches: the count text is hidden for VIP users and
		// shown for everyone else, even when the list is empty.
		if (ActionBarHelper.getVipLevel() > 0) {
			candidateCountText.setVisibility(View.GONE);
		} else {
			candidateCountText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the loading dialog, posts the job id, and hands the list to showCandidates on success
	 * or switches to showEmptyState on failure.
	 */
	final void loadCandidates() {

		loadingDialog = new LoadingDialog(PublishPosSuccessActivity.this,
				"获取可以帮你推荐的人");
		loadingDialog.show();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		ApiClient.request("/a/t/c2c/job/query-diffuse-list.json", params,
				new Response.Listener<ArrayList<Candidate>>() {

					@Override
					public void onResponse(ArrayList<Candidate> response) {
						loadingDialog.dismiss();
						showCandidates(response);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						showEmptyState();
					}
				});
	}

	/**
	 * The no-argument adapter has a null list, so getCount reports 1 and getView draws a single
	 * empty_view placeholder; that branch inflates with View.inflate, so the adapter's unset
	 * inflater is never used. The header select-all area is hidden and made unclickable.
	 */
	final void showEmptyState() {
		candidateAdapter = new CandidateAdapter();
		listView.setAdapter(candidateAdapter);
		sendButton.setVisibility(View.GONE);
		candidateLayout.setVisibility(View.GONE);
		choiceLayoutHeader.setVisibility(View.INVISIBLE);
		choiceLayoutHeader.setClickable(false);
		candidateCountText.setVisibility(View.GONE);
		candidateLayoutHeader.setVisibility(View.GONE);

		tipText.setVisibility(View.GONE);
	}

	/**
	 * Attached to one row's choice image. It flips that candidate, adjusts selectedCount, then
	 * checks whether every candidate is now selected and sets both select-all boxes to match with
	 * suppression off, so the boxes change without rewriting every candidate. Example: three
	 * selected, one unticked, gives a count of 2, both boxes unchecked and two candidates still
	 * selected.
	 */
	class CandidateSelectListener implements View.OnClickListener {

		private Candidate candidate;
		private ImageView choiceImage;

		public CandidateSelectListener(Candidate candidate, ImageView imageView) {
			this.candidate = candidate;
			this.choiceImage = imageView;

		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			candidate.setSelected(!candidate.isSelected());

			if (candidate.isSelected()) {
				choiceImage.setImageResource(R.drawable.candidate_selected);
				selectedCount++;

			} else {
				choiceImage.setImageResource(R.drawable.candidate_no_selected);
				selectedCount--;
			}

			List<Candidate> ads = candidateAdapter.getCandidates();
			boolean flag = true;
			for (int i = 0; i < ads.size(); i++) {
				if (!ads.get(i).isSelected()) {
					flag = false;
					break;
				}
			}
			suppressSelectAllEvents = false;
			selectAllHeader.setChecked(flag);
			selectAllBottom.setChecked(flag);
			suppressSelectAllEvents = true;

			if (selectedCount > 0) {
				sendButton.setBackgroundResource(R.drawable.yellow_selector);
			} else {
				sendButton.setBackgroundResource(R.color.color_bbbbbb);
			}

		}

	}

	/**
	 * One instance per check box. Each event copies the new state to the other box; that box's own
	 * listener then finds both equal and stops, yet it also repeats the bulk update below with the
	 * same value. The analytics event is logged on every call, mirrored and synced ones included.
	 */
	class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			MobclickAgent.onEvent(PublishPosSuccessActivity.this,
					"success_page",
					getString(R.string.umeng_publish_pos_success_all_selected));
			if (selectAllHeader.isChecked() != checked) {
				selectAllHeader.setChecked(checked);
			}

			if (selectAllBottom.isChecked() != checked) {
				selectAllBottom.setChecked(checked);
			}
			if (suppressSelectAllEvents) {
				List<Candidate> candidates = candidateAdapter.getCandidates();
				if (candidates != null) {
					for (int i = 0; i < candidates.size(); i++) {
						candidates.get(i).setSelected(checked);
					}
					// Reassigning the same list is done for notifyDataSetChanged, so visible rows
					// redraw their choice images.
					candidateAdapter.setCandidates(candidates);
				}
				if (checked) {
					selectedCount = candidates.size();
					sendButton.setBackgroundResource(R.drawable.yellow_selector);
				} else {
					selectedCount = 0;
					sendButton.setBackgroundResource(R.color.color_bbbbbb);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Both the header and the activity layout hold a choice_rl view, so a tap on either
		// toggles selectAllHeader, which then mirrors itself to selectAllBottom.
		switch (v.getId()) {
		case R.id.ib_menu_back:
			confirmClose();
			break;
		case R.id.choice_rl:
			selectAllHeader.setChecked(!selectAllHeader.isChecked());

			break;
		case R.id.send:
			sendInvitations();
			break;
		case R.id.add_v:
			EventTracker.trackEvent(this, "c", "C000000332");
			Intent vipActivity = new Intent(this, AddVFriActivity.class);
			openActivity(vipActivity);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling; the activity finishes only from one of
		// the dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmClose();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no candidates it goes straight to the share prompt; otherwise it asks whether to close
	 * without inviting, where "否" runs an empty listener and "是" finishes.
	 */
	private void confirmClose() {
		MobclickAgent.onEvent(PublishPosSuccessActivity.this, "success_page",
				getString(R.string.umeng_publish_pos_success_close));
		if (candidateAdapter == null || candidateAdapter.getCandidates() == null
				|| candidateAdapter.getCandidates().size() == 0) {
			confirmShare();
		} else {
			ToastUtils
					.showConfirmDialog(PublishPosSuccessActivity.this,
							"邀请好友应聘该职位，可明显提升招人效果，是否仍要关闭?",
							"否", "是", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PublishPosSuccessActivity.this.finish();

								}
							}, true);
		}
	}

	/**
	 * Either answer finishes the activity; "是" calls onShareClick first.
	 */
	final void confirmShare() {
		ToastUtils.showConfirmDialog(
				PublishPosSuccessActivity.this,
				"分享职位到朋友圈、微信好友，可增加职位曝光率，是否选择分享？",
				"否", "是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onShareClick();
						finish();
					}
				}, true);
	}

	/**
	 * Builds the id list from each candidate's selected flag, not from selectedCount: with four
	 * candidates where the first and third are selected, userIds holds those two ids. An empty
	 * list and an empty selection give the same toast. Success dismisses the dialog and shows the
	 * share prompt; failure shows a toast and keeps the screen open.
	 */
	private void sendInvitations() {
		if (candidateAdapter == null) {
			return;
		}
		List<Candidate> candidates = candidateAdapter.getCandidates();
		if (candidates == null || candidates.size() == 0) {
			ToastUtils.showToast("至少选择一位推荐人");
			return;
		}

		List<Integer> userIds = new ArrayList<Integer>();
		for (int i = 0; i < candidates.size(); i++) {
			if (candidates.get(i).isSelected()) {
				userIds.add(candidates.get(i).getUserId());
			}
		}
		if (userIds.size() == 0) {
			ToastUtils.showToast("至少选择一位推荐人");
			return;
		}
		loadingDialog = new LoadingDialog(PublishPosSuccessActivity.this, "正在发送");
		loadingDialog.show();

		MobclickAgent.onEvent(PublishPosSuccessActivity.this, "success_page",
				getString(R.string.umeng_publish_pos_success_send_invite));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		params.put("userIds", userIds);
		ApiClient.request("/a/t/c2c/job/invitation-diffuse.json", params, new Response.Listener<Void>() {
			@Override
			public void onResponse(Void response) {
				loadingDialog.dismiss();
				confirmShare();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast("邀请失败");
				loadingDialog.dismiss();
			}
		});

	}

	/**
	 * Row views cached in each candidate row's tag so recycled rows skip findViewById.
	 */
	private static class CandidateViewHolder {
		ImageView choiceImage;
		ImageView avatarImage;
		ImageView sourceImage;
		TextView nameView;
		TextView companyView;
		TextView extraView;
		ImageView vipImage;
	}

	/**
	 * Shows one row per candidate, or a single placeholder row when the list is null or empty.
	 */
	class CandidateAdapter extends BaseAdapter {

		private List<Candidate> candidates;
		private LayoutInflater inflater;
		private boolean hasNetError;

		public CandidateAdapter() {

		}

		public CandidateAdapter(ArrayList<Candidate> candidates) {
			inflater = LayoutInflater.from(PublishPosSuccessActivity.this);
			this.candidates = candidates;
		}

		public List<Candidate> getCandidates() {
			return candidates;
		}

		public void setCandidates(List<Candidate> candidates) {
			this.candidates = candidates;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One row is reported for a null or empty list so the placeholder can be drawn.
			return (candidates != null && candidates.size() != 0) ? candidates
					.size() : 1;
		}

		@Override
		public Object getItem(int index) {
			return (candidates != null && candidates.size() != 0) ? candidates
					.get(index) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Only candidate rows reuse convertView through the holder; the placeholder branches
		 * inflate a fresh view each time.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CandidateViewHolder viewHolder;
			if (hasNetError) {
				convertView = View.inflate(PublishPosSuccessActivity.this,
						R.layout.no_net_emptyview2, null);
				Button btn = (Button) convertView.findViewById(R.id.reload);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			} else if (candidates != null && candidates.size() != 0) {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.publish_pos_success_item, parent, false);
					viewHolder = new CandidateViewHolder();
					viewHolder.choiceImage = (ImageView) convertView
							.findViewById(R.id.choice_img);
					viewHolder.avatarImage = (ImageView) convertView
							.findViewById(R.id.avater_img);
					viewHolder.sourceImage = (ImageView) convertView
							.findViewById(R.id.source_img);
					viewHolder.nameView = (TextView) convertView
							.findViewById(R.id.candidate_name);
					viewHolder.companyView = (TextView) convertView
							.findViewById(R.id.candidate_company);
					viewHolder.extraView = (TextView) convertView
							.findViewById(R.id.extro_info);
					viewHolder.vipImage = (ImageView) convertView
							.findViewById(R.id.v_view);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (CandidateViewHolder) convertView.getTag();
				}
				Candidate candidate = candidates.get(position);

				if (candidate.getVipLevel() > 0) {
					viewHolder.vipImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.vipImage.setVisibility(View.GONE);
				}

				viewHolder.nameView.setText(candidate.getName());

				// The second line is the title alone, or the title followed by "/" and the company
				// name when that name is non-empty.
				String company = "";
				if (!TextUtils.isEmpty(candidate.getCompanyName())) {
					company = "/" + candidate.getCompanyName();
				}
				viewHolder.companyView.setText(candidate.getTitle() + company);
				if (candidate.isSelected()) {
					viewHolder.choiceImage
							.setImageResource(R.drawable.candidate_selected);
				} else {
					viewHolder.choiceImage
							.setImageResource(R.drawable.candidate_no_selected);
				}

				// Degree 1 or 2 shows the matching badge and any other value hides it; each branch
				// sets visibility because recycled rows keep the previous row's state.
				int degrees = candidate.getDegree();

				if (degrees == 1) {
					viewHolder.sourceImage.setVisibility(View.VISIBLE);
					viewHolder.sourceImage.setImageResource(R.drawable.one);
				} else if (degrees == 2) {

					viewHolder.sourceImage.setVisibility(View.VISIBLE);
					viewHolder.sourceImage.setImageResource(R.drawable.two);
				} else {
					viewHolder.sourceImage.setVisibility(View.GONE);
				}
				viewHolder.extraView.setText(candidate.getExtInfo());
				// The avatar address is a fixed prefix plus the candidate's icon value.
				ImageOptions.loader(viewHolder.avatarImage.getContext()).displayImage(
						"http://images.example/middle/" + candidate.getIcon(),
						viewHolder.avatarImage, ImageOptions.getDisplayOptions());

				// A new listener is bound on every getView, so a recycled image always toggles the
				// candidate it currently shows.
				viewHolder.choiceImage.setOnClickListener(new CandidateSelectListener(
						candidate, viewHolder.choiceImage));
			} else {
				convertView = View.inflate(PublishPosSuccessActivity.this,
						R.layout.empty_view, null);
				// The placeholder is hidden for users whose VIP level is 0.
				if ((ActionBarHelper.getVipLevel() == 0)) {
					convertView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

	}

	/**
	 * The constructor's first argument is the layout being measured (the header row) and the
	 * second is the one toggled (the activity-level copy); it acts only while the adapter has at
	 * least one candidate.
	 */
	class CandidateScrollListener implements AbsListView.OnScrollListener {
		private RelativeLayout candidateLayout;
		private RelativeLayout stickyLayout;
		private Rect visibleRect;

		public CandidateScrollListener(RelativeLayout candidateLayout,
				RelativeLayout stickyLayout) {
			this.candidateLayout = candidateLayout;
			this.stickyLayout = stickyLayout;
			visibleRect = new Rect();

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (candidateAdapter != null && candidateAdapter.getCandidates() != null
					&& candidateAdapter.getCandidates().size() > 0) {
				// Example: a top edge at 150 px with bars of 50 and 100 px gives 0, so the copy is
				// shown; at 151 it is hidden.
				candidateLayout.getGlobalVisibleRect(visibleRect);
				// show the pinned copy once the header row scrolls under the top bars
				if (visibleRect.top - FilePaths.statusBarHeight - FilePaths.titleBarHeight <= 0) {
					stickyLayout.setVisibility(View.VISIBLE);
				} else {
					stickyLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
