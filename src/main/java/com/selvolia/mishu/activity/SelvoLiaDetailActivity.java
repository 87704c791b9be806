/*
 * Shows one user's profile and a paged list of the jobs they operate. onCreate reads the user id,
 * name and current item from the launching intent, builds the header and list, and registers a
 * receiver that closes the screen. It then requests the detail JSON, which fills the header and
 * seeds the shared jobs list with the first page. Scrolling to the last row requests further pages
 * until a short page removes the footer. The add and remove callbacks, and bindHeader, keep
 * connectionRelation in step with the three follow buttons, and the add and remove paths broadcast
 * the new value. Sending a letter and requesting a resume both go through AppInit.sendLetter,
 * which is throttled to one accepted tap per second.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.AppInit;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.HeaderDetailDto;
import com.selvolia.mishu.model.LTOptJob;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Profile screen for one user id, with the profile details as a list header and a paged list of
 * operated jobs below. Leaving through the back button or back key broadcasts "SELVOLIA_CONNECTION"
 * and returns result code 20, both carrying userId and relation.
 */
public class SelvoLiaDetailActivity extends BaseActivity implements OnClickListener, OnScrollListener,
		OnItemClickListener {

	/**
	 * Its background comes from headerDto.level; levels 0 to 5 pick a drawable, and any other
	 * level leaves it unchanged.
	 */
	private ImageView levelIcon;

	/**
	 * Shown when connectionRelation is 0 and after a successful removal; a tap adds a connection,
	 * or opens login when no user is logged in.
	 */
	ImageButton followSomeoneButton;

	/**
	 * Shown for relation 2; a tap opens the unfollow popup. requestRemoveConnection reads its
	 * visibility to choose the relation it broadcasts.
	 */
	ImageButton followEachOtherButton;

	/**
	 * Shown for relation 1 and after a successful add; a tap opens the unfollow popup.
	 */
	ImageButton followStatusButton;

	/**
	 * This layout, the scroll view, its container and the arrow all open CommonFriendsActivity for
	 * this user.
	 */
	RelativeLayout commonFriendLayout;

	TextView commonFriendText;

	private HorizontalScrollView commonFriendsScroll;

	LinearLayout commonFriendsContainer;

	private ImageView commonFriendArrow;

	private ImageView avatarView;

	private TextView usernameText;

	private TextView userIdText;

	private TextView attentionCountText;

	private TextView industryText;

	private TextView jobTitleText;

	private TextView operateJobCountText;

	private TextView applyFeedbackText;

	private TextView visitPercentText;

	private LinearLayout sendLetterLayout;

	private Button weituoResumeButton;

	/**
	 * Built once in initPopupWindow and reused; showPopupAt only shows it when it is not already
	 * showing.
	 */
	PopupWindow connectionPopup;

	/**
	 * Four slots, of which only index 0 is assigned: the view that triggers removeConnection.
	 */
	private View[] popupViews;

	/**
	 * Added as the ListView header, so list positions are offset by one; onItemClick reads rows
	 * through getItemAtPosition, which accounts for the header.
	 */
	private RelativeLayout headerView;
	private ListView jobListView;

	/**
	 * The "load more" footer. It is added as non-selectable in initJobList and removed for good by
	 * markNoMoreData.
	 */
	private View footerView;

	/**
	 * Holds the same list instance as jobs, so appending to jobs and calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	JobListAdapter jobAdapter;

	protected HeaderDetailDto headerDetail;

	protected Gson jsonParser;

	/**
	 * Read from the "user_id" extra and is -1 when that extra is absent; it is sent as user_id or
	 * otherId in every request.
	 */
	int userId;
	/**
	 * Dialog 100 uses promptMessage only when this equals 3; otherwise it shows the resume
	 * message.
	 */
	int promptType = -1;

	/**
	 * Refreshed in onCreate and onResume; it stays 0 when no user is logged in.
	 */
	private int userKind = 0;

	/**
	 * Once true, onScroll stops requesting pages; nothing resets it.
	 */
	private boolean noMoreData = false;

	/**
	 * Stays -1 until the detail response supplies the first page's index. onScroll increments it
	 * before each request and sends it as "start".
	 */
	int pageIndex = -1;

	/**
	 * Compared with each page's length to detect the last page; the detail response may replace
	 * it.
	 */
	int pageSize = 20;

	/**
	 * Taken from the "name" extra; it is shown in the header and passed to letters and to the
	 * common friends screen.
	 */
	private String username = "";

	private int currentItem = -1;

	/**
	 * Created in onCreate before initViews, because initJobList hands this exact instance to the
	 * adapter.
	 */
	ArrayList<LTOptJob> jobs;

	/**
	 * Copied from the detail response and shown as the attention count.
	 */
	private int connections = 0;

	LoadingDialog loadingDialog;

	String promptMessage = "";

	/**
	 * Set before a page request and cleared on success or error, so only one page request runs at
	 * a time.
	 */
	boolean isLoadingMore = false;

	/**
	 * Displayed by updateOperateJobCount, which caps the label at 99+.
	 */
	int operateJobTotal = 0;

	/**
	 * 0, 1 and 2 select which follow button bindHeader shows. A successful add turns 2 into 3 and
	 * anything else into 1; a successful remove sets 1 or 0. The leave paths broadcast and return
	 * this value.
	 */
	int connectionRelation = 0;

	/**
	 * The time of the last accepted letter tap; 0 means none yet, so the first tap always passes.
	 */
	private long lastSendTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup below runs inside one try block, so an exception from any step skips the
		// remaining steps silently.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selvolia_detail);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		loadingDialog = new LoadingDialog(this, "");

		jsonParser = new Gson();
		try {
			// The user kind is read before the intent extras; onResume reads it again in case the
			// login state changed.
			loadUserKind();
			Intent data = getIntent();
			// On a fresh instance userId is 0, so this guard always reads the extra; the same
			// holds for the username and currentItem guards below.
			if (userId <= 0) {
				userId = data.getIntExtra("user_id", -1);
			}
			if (userId == -1) {

			}
			if (TextUtils.isEmpty(username)) {
				username = data.getStringExtra("name");
			}
			if (currentItem <= 0) {
				currentItem = data.getIntExtra("current_item", -1);
			}
			jobs = new ArrayList<LTOptJob>();
			Logger.info("mUid :: " + userId + " mUsername :: " + username);

			// This must pair with the unregisterReceiver call in onDestroy.
			registerQuitReceiver();

			initViews();
			// This runs after initViews because its callback uses jobAdapter and the header views.
			loadHunterDetail();
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	final void loadHunterDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		// The response is parsed with Gson into HeaderDetailDto. A non-empty errCode shows errMsg
		// and skips all binding.
		ApiClient.request("/a/t/hunter/detail.json", params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (TextUtils.isEmpty(response)) {
						return;
					}
					headerDetail = jsonParser.fromJson(response, HeaderDetailDto.class);
					if (headerDetail != null) {
						if (!TextUtils.isEmpty(headerDetail.errCode)) {
							showMessage(headerDetail.errMsg);
						} else {
							// bindHeader parses connectionRelationType with Integer.parseInt. A
							// non-numeric value throws there, and the catch below then skips the
							// jobs and the broadcast.
							bindHeader(headerDetail);
							// Paging fields are copied only when the first page has jobs;
							// otherwise pageIndex stays -1 and pageSize stays 20.
							if (headerDetail.operateJobs != null && !headerDetail.operateJobs.isEmpty()) {
								jobs.addAll(headerDetail.operateJobs);
								operateJobTotal = headerDetail.operateJobTotal;
								updateOperateJobCount();
								pageIndex = headerDetail.pageIndex;
								pageSize = headerDetail.pageSize;
								// Example: with pageSize 20 and 12 jobs returned, the footer is
								// removed and no further pages are requested.
								if (headerDetail.operateJobs.size() < pageSize) {
									markNoMoreData();
								}
							}
							// The adapter is notified even when no jobs were added, which redraws
							// the list around the bound header.
							jobAdapter.notifyDataSetChanged();

							// Here the relation extra is the raw String from the response, while
							// the other SELVOLIA_CONNECTION broadcasts put an int.
							Intent intent = new Intent("SELVOLIA_CONNECTION");
							intent.putExtra("userId", userId);
							intent.putExtra("relation", headerDetail.connectionRelationType);
							sendBroadcast(intent);
						}
					}
				} catch (Throwable e) {
				} finally {
				}
			}
		}, new Listener<VolleyError>() {
			@Override
			public void onResponse(VolleyError error) {

			}
		});
	}

	/**
	 * startIndex is the incremented pageIndex. The request always asks for 20 rows; the pageSize
	 * argument is used only in the short-page check.
	 */
	protected void loadOperateJobPage(int userId, int startIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("user_id", userId);
		params.put("start", startIndex);
		params.put("size", 20);

		ApiClient.request("/a/t/job/hunter-oper-job-page.json", params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					try {
						if (TextUtils.isEmpty(response)) {
							return;
						}
						JSONObject json = new JSONObject(response);
						// A non-empty errCode drops the page silently; noMoreData stays false, so
						// the next scroll to the bottom asks for the following index.
						if (!TextUtils.isEmpty(json.optString("errCode"))) {
							return;
						}
						// Each element of "originVal" is turned back into a string and parsed by
						// Gson into an LTOptJob, then appended to the shared list.
						JSONArray items = json.optJSONArray("originVal");
						if (items != null) {
							for (int index = 0; index < items.length(); index++) {
								jobs.add(jsonParser.fromJson(items.optString(index), LTOptJob.class));
							}
							jobAdapter.notifyDataSetChanged();

							// Example: pageSize 20 and 7 items returned mark the end of the list.
							if (items.length() < pageSize) {
								markNoMoreData();
							}
						}
					} catch (Exception e) {
					}
				} catch (Throwable e) {
				} finally {
					// Because the inner early returns sit inside this outer try, this finally also
					// runs on an empty or error response, so paging can resume.
					isLoadingMore = false;
				}
			}
		}, new Listener<VolleyError>() {

			@Override
			public void onResponse(VolleyError error) {
				// Clearing the flag here lets the next scroll to the bottom retry, this time with
				// the next pageIndex.
				isLoadingMore = false;
			}
		});
	}

	private void loadUserKind() {
		try {
			// userKind is taken from ActionBarHelper only when a login user exists; otherwise it
			// is 0.
			if (ActionBarHelper.getLoginUser() != null) {
				userKind = ActionBarHelper.getUserKind();
			} else {
				userKind = 0;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		// The custom action bar is rebuilt on every resume, so the back button's listener is set
		// again each time.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "猎头介绍", true, false,
				R.layout.activity_actionbar_none);
		ImageButton backImageButton = (ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.ib_menu_back);
		// Routes the action-bar back button into onClick's ib_menu_back case, which broadcasts the
		// relation and returns result 20.
		backImageButton.setOnClickListener(this);
		try {
			loadUserKind();
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void registerQuitReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			// All three actions lead to the same handling: quitReceiver finishes this screen.
			filter.addAction("tag_quit_login");
			filter.addAction("tag_close_app");
			filter.addAction("checkCanSendLetter_addConnection");

			registerReceiver(quitReceiver, filter);

			// Result 2 is the default; the back button and the back key replace it with 20 and the
			// relation data.
			setResult(2);
		} catch (Exception e) {
		}
	}

	/**
	 * Ignores the intent contents; any matching broadcast closes the screen with the close
	 * animation.
	 */
	private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			SelvoLiaDetailActivity.this.finish();
			ActivityUtils.animateClose(SelvoLiaDetailActivity.this);
		}
	};

	private void initViews() {
		jobListView = (ListView) findViewById(R.id.selvolia_detail_operate_job_listview);
		headerView = (RelativeLayout) View.inflate(this, R.layout.activity_selvolia_detail_headview, null);
		// The header is added before initJobList sets the adapter, which older ListView versions
		// require.
		jobListView.addHeaderView(headerView);

		followSomeoneButton = (ImageButton) headerView.findViewById(R.id.act_headhunter_imb_follow_someone);
		followEachOtherButton = (ImageButton) headerView.findViewById(R.id.act_headhunter_imb_follow_each_other);
		followStatusButton = (ImageButton) headerView.findViewById(R.id.act_headhunter_imb_follow_is_follow_status);
		followSomeoneButton.setOnClickListener(this);
		followEachOtherButton.setOnClickListener(this);
		followStatusButton.setOnClickListener(this);

		levelIcon = (ImageView) headerView.findViewById(R.id.selvolia_detail_level);
		avatarView = (ImageView) headerView.findViewById(R.id.selvolia_detail_iv_usericon);
		usernameText = (TextView) headerView.findViewById(R.id.selvolia_detail_tv_username);
		// The name and id from the intent are shown at once; bindHeader does not overwrite them.
		usernameText.setText(username);
		userIdText = (TextView) headerView.findViewById(R.id.selvolia_detail_tv_verifyid);
		userIdText.setText(userId + "");
		attentionCountText = (TextView) headerView.findViewById(R.id.selvolia_detail_tv_attentionCnt);
		industryText = (TextView) headerView.findViewById(R.id.selvolia_detail_tv_industry);
		jobTitleText = (TextView) headerView.findViewById(R.id.selvolia_detail_tv_job);

		applyFeedbackText = (TextView) headerView.findViewById(R.id.tv_position_feedback);
		visitPercentText = (TextView) headerView.findViewById(R.id.tv_position_check);

		operateJobCountText = (TextView) headerView.findViewById(R.id.selvolia_detail_tv_operate_jobcnt);

		jobListView.setOnScrollListener(this);
		jobListView.setOnItemClickListener(this);

		footerView = View.inflate(this, R.layout.listview_footer_more, null);
		ListViewUtils.setupFooterView((Context) this, footerView);

		// initJobList adds the footer before setting the adapter, for the same ordering reason as
		// the header.
		initJobList();

		sendLetterLayout = (LinearLayout) findViewById(R.id.selvolia_detail_btn_send_letter);
		sendLetterLayout.setOnClickListener(this);
		weituoResumeButton = (Button) findViewById(R.id.selvolia_detail_btn_weituo_resume);
		weituoResumeButton.setOnClickListener(this);
		// The popup is created here so that showPopupAt can assume connectionPopup is non-null.
		initPopupWindow(R.layout.connection_pop_view);

		commonFriendLayout = (RelativeLayout) findViewById(R.id.selvolia_common_friend);
		commonFriendLayout.setOnClickListener(this);

		commonFriendText = (TextView) findViewById(R.id.tv_common_friend);

		commonFriendsScroll = (HorizontalScrollView) findViewById(R.id.hsv);
		commonFriendsScroll.setOnClickListener(this);
		commonFriendsContainer = (LinearLayout) findViewById(R.id.container);
		commonFriendsContainer.setOnClickListener(this);

		commonFriendArrow = (ImageView) findViewById(R.id.common_friend_arrow);
		commonFriendArrow.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	@SuppressLint("static-access")
	final void initJobList() {
		try {
			// Passing false makes the footer non-selectable, so taps on it do not reach
			// onItemClick.
			jobListView.addFooterView(footerView, null, false);
			jobAdapter = new SelvoLiaDetailActivity.JobListAdapter(this, jobs);
			jobListView.setAdapter(jobAdapter);
		} catch (Exception e) {
		}
	}

	private void bindHeader(HeaderDetailDto headerDto) {
		ActionBarHelper.loadImage(this, "http://image0.cdn.example/big/" + headerDto.photo, avatarView,
				R.drawable.icon_boy_80);

		// Maps the level 0 to 5 directly to diamond drawables.
		switch (headerDto.level) {
		case 0:
			levelIcon.setBackgroundResource(R.drawable.diamond0);
			break;
		case 1:
			levelIcon.setBackgroundResource(R.drawable.diamond1);
			break;
		case 2:
			levelIcon.setBackgroundResource(R.drawable.diamond2);
			break;
		case 3:
			levelIcon.setBackgroundResource(R.drawable.diamond3);
			break;
		case 4:
			levelIcon.setBackgroundResource(R.drawable.diamond4);
			break;
		case 5:
			levelIcon.setBackgroundResource(R.drawable.diamond5);
			break;
		}

		connections = headerDto.connections;
		attentionCountText.setText(connections + "");

		industryText.setText(headerDto.industry + "");
		jobTitleText.setText(headerDto.jobtitle + "");
		applyFeedbackText.setText(headerDto.applyFeedbackPercent + "%");
		visitPercentText.setText(headerDto.visitPercent + "%");

		// An empty relation type keeps the previous connectionRelation.
		if (!TextUtils.isEmpty(headerDto.connectionRelationType)) {
			connectionRelation = Integer.parseInt(headerDto.connectionRelationType);
		}
		// Values outside 0 to 2, such as 3, leave the button visibility unchanged.
		switch (connectionRelation) {
		case 0:
			followSomeoneButton.setVisibility(View.VISIBLE);
			followEachOtherButton.setVisibility(View.GONE);
			followStatusButton.setVisibility(View.GONE);
			break;
		case 1:
			followSomeoneButton.setVisibility(View.GONE);
			followEachOtherButton.setVisibility(View.GONE);
			followStatusButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			followSomeoneButton.setVisibility(View.GONE);
			followEachOtherButton.setVisibility(View.VISIBLE);
			followStatusButton.setVisibility(View.GONE);
			break;
		}
	}

	final void updateOperateJobCount() {
		try {
			// Example: a total of 42 shows 42 in the label; 100 or more shows 99+.
			String key = "正在运作的职位（" + operateJobTotal + "）";
			if (operateJobTotal >= 100) {
				key = "正在运作的职位（99+）";
			}
			operateJobCountText.setText(key);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			MobclickAgent.onEvent(this, "headhunting_page",
					getString(R.string.umeng_headhunting_page_item_click));
			// The row is read through the adapter view, so the header offset is already applied
			// when mapping position to job.
			LTOptJob item = (LTOptJob) parent.getItemAtPosition(position);
			Intent intent = new Intent(SelvoLiaDetailActivity.this, JobDetailFragmentActivity.class);
			intent.putExtra("job_id", item.getJobId());
			intent.putExtra("job_title", item.getTitleString());
			intent.putExtra("job_kind", "1");
			intent.putExtra("referer", "USER_INDEX");
			startActivity(intent);
			ActivityUtils.animateOpen(SelvoLiaDetailActivity.this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			// getCount includes the header and the footer while it is attached, so this fires when
			// the last attached row becomes visible.
			if (!noMoreData && !isLoadingMore && (view.getLastVisiblePosition() == view.getCount() - 1)) {
				view.setSelection(view.getLastVisiblePosition());
				// Example: if the detail response gave pageIndex 0, the first scroll requests
				// start 1.
				pageIndex++;
				isLoadingMore = true;
				loadOperateJobPage(userId, pageIndex, pageSize);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);		switch (v.getId()) {
		// Does the same as the back key in onKeyDown: broadcast the relation, return result 20
		// with userId and relation, then close.
		case R.id.ib_menu_back:
			Intent intent = new Intent("SELVOLIA_CONNECTION");
			intent.putExtra("userId", userId);
			intent.putExtra("relation", connectionRelation);
			sendBroadcast(intent);

			Intent result = new Intent();
			result.putExtra("userId", userId);
			result.putExtra("relation", connectionRelation);
			setResult(20, result);
			finish();
			ActivityUtils.animateClose(this);
			break;
		case R.id.selvolia_detail_btn_send_letter:
			MobclickAgent.onEvent(this, "headhunting_page",
					getString(R.string.umeng_headhunting_page_send_letter));
			// Both the letter and the resume actions require a logged-in user; otherwise the login
			// screen opens.
			if (ActionBarHelper.getLoginUser() != null) {
				sendLetter(false, true);
			} else {
				openLoginActivity();
			}
			break;

		case R.id.selvolia_detail_btn_weituo_resume:
			MobclickAgent.onEvent(this, "headhunting_page",
					getString(R.string.umeng_headhunting_page_weituo_resume));

			if (ActionBarHelper.getLoginUser() != null) {
				requestWeituoResume();
			} else {
				openLoginActivity();
			}
			break;

		case R.id.act_headhunter_imb_follow_someone:
			MobclickAgent.onEvent(this, "headhunting_page",
					getString(R.string.umeng_headhunting_page_add_connection));
			if (ActionBarHelper.getLoginUser() != null) {
				addConnection();
			} else {
				openLoginActivity();
			}
			break;

		// The two follow-state buttons open the same popup, whose only action is unfollow.
		case R.id.act_headhunter_imb_follow_each_other:
			showPopupAt(followEachOtherButton);
			break;

		case R.id.act_headhunter_imb_follow_is_follow_status:
			showPopupAt(followStatusButton);
			break;

		// All four common-friends views share one handler that passes userId and username.
		case R.id.selvolia_common_friend:
		case R.id.hsv:
		case R.id.container:
		case R.id.common_friend_arrow:
			MobclickAgent.onEvent(this, "headhunting_page",
					getString(R.string.umeng_headhunting_page_common_friends));
			Intent commongFriendIntent = new Intent(mContext, CommonFriendsActivity.class);
			commongFriendIntent.putExtra("userId", userId);
			commongFriendIntent.putExtra("username", username);
			openActivity(commongFriendIntent);
			break;
		}
	}

	final void openLoginActivity() {
		try {
			Intent intent = new Intent(this, LoginActivity.class);
			// The "TAG" extra identifies this screen to LoginActivity.
			intent.putExtra("TAG", "SelvoLiaDetail");
			startActivity(intent);
			ActivityUtils.animateOpen(this);
		} catch (Exception e) {
		}
	}

	final void removeConnection() {
		try {
			// The loading dialog is shown before the request; requestRemoveConnection hides it on
			// success, error and empty response.
			showLoadingDialog();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("otherId", userId);
			// The literal "2" is sent, not the userKind field.
			params.put("userKind", "2");
			requestRemoveConnection(params);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	private void requestRemoveConnection(HashMap<String, Object> params) {

		ApiClient.request("/a/t/conn/remove.json", params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					if (TextUtils.isEmpty(response)) {
						return;
					}
					JSONObject obj = new JSONObject(response);
					if (!TextUtils.isEmpty(obj.optString("errCode"))) {
						showMessage(obj.optString("errMsg"));
					} else {
						// connectionRelation takes the relation broadcast, which the back broadcast
						// and the result carry too.
						followStatusButton.setVisibility(View.GONE);
						followSomeoneButton.setVisibility(View.VISIBLE);
						showMessage(getString(R.string.prompt_remove_connection_successful));

						Intent intent = new Intent("SELVOLIA_CONNECTION");
						intent.putExtra("userId", userId);
						intent.putExtra("relation", 0);
						// The relation becomes 1 if the each-other button is visible, otherwise 0.
						if (followEachOtherButton.getVisibility() == View.VISIBLE) {
							intent.putExtra("relation", 1);

						}
						// Reading the value back from the intent keeps the field and the broadcast
						// identical.
						connectionRelation = intent.getIntExtra("relation", 0);
						sendBroadcast(intent);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					// Runs on every response path, including the empty-response return.
					hideLoadingDialog();
				}
			}

		}, new Listener<VolleyError>() {
			@Override
			public void onResponse(VolleyError error) {
				hideLoadingDialog();
			}
		});
	}

	private void addConnection() {
		try {
			requestAddConnection();
		} catch (Exception e) {
		}
	}

	final void requestAddConnection() {
		// The loading dialog opens here and closes in either postAddConnection callback.
		showLoadingDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("otherId", userId);
		params.put("userKind", "2");
		postAddConnection(params);
	}

	private void postAddConnection(HashMap<String, Object> params) {

		ApiClient.request("/a/t/conn/add.json", params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (TextUtils.isEmpty(response)) {
						return;
					}
					JSONObject obj = new JSONObject(response);
					if (!TextUtils.isEmpty(obj.optString("errCode"))) {
						showMessage(obj.optString("errMsg"));
					} else {
						followStatusButton.setVisibility(View.VISIBLE);
						followSomeoneButton.setVisibility(View.GONE);
						showMessage(getString(R.string.add_connection_successful));

						Intent intent = new Intent("SELVOLIA_CONNECTION");
						intent.putExtra("userId", userId);
						// Example: a relation of 2 becomes 3 after adding; 0 or 1 becomes 1.
						if (connectionRelation == 2) {
							intent.putExtra("relation", 3);

						} else {
							intent.putExtra("relation", 1);
						}
						// Like the removal path, the field takes the exact value just broadcast.
						connectionRelation = intent.getIntExtra("relation", 0);
						sendBroadcast(intent);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					hideLoadingDialog();
				}
			}

		}, new Listener<VolleyError>() {
			@Override
			public void onResponse(VolleyError error) {
				hideLoadingDialog();
			}
		});
	}

	private void requestWeituoResume() {
		try {
			// Uses the same throttled sendLetter path as the send-letter button.
			sendLetter(true, false);
		} catch (Exception e) {
		}
	}

	private void sendLetter(boolean isSendLetter, boolean isAutoSend) {
		// ignore repeated taps within one second
		if (lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 1000) {
			return;
		}
		lastSendTime = System.currentTimeMillis();

		try {
			MobclickAgent.onEvent(this, "letter",
					this.getString(R.string.umeng_common_send_letter));
			// The recipient is this user, with kind "2" and the username; the send-letter layout
			// is passed along.
			AppInit.sendLetter(this, userId, "2", username, sendLetterLayout);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		try {
			AlertDialog.Builder builder;
			// Id 100 is the upgrade prompt, 101 confirms adding a connection, and 102 confirms
			// removal; any other id returns null.
			switch (id) {
			case 100:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.arrow_down_float);
				builder.setTitle(R.string.dialog_to_be_golden_member_title);
				// A non-empty promptMessage overrides the default text only when promptType is 3.
				if (promptType == 3) {
					if (!TextUtils.isEmpty(promptMessage)) {
						builder.setMessage(promptMessage);
					} else {
						builder.setMessage(R.string.dialog_to_be_golden_member_content_pay_attention_more);

					}
				} else {
					builder.setMessage(R.string.dialog_to_be_golden_member_content_weituo_resume);
				}
				builder.setPositiveButton(R.string.dialog_to_be_golden_member_sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									MobclickAgent.onEvent(SelvoLiaDetailActivity.this, "vip",
											SelvoLiaDetailActivity.this.getString(R.string.umeng_vip_upgrade));
									Intent intent = new Intent(SelvoLiaDetailActivity.this,
											MyselfUpgradeVipActivity.class);
									// The "TAG" value 1 is passed to the upgrade screen.
									intent.putExtra("TAG", 1);
									startActivity(intent);
									ActivityUtils.animateOpen(SelvoLiaDetailActivity.this);
								} catch (Exception e) {
								}
							}
						});
				builder.setNegativeButton(R.string.dialog_to_be_golden_member_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
				dialog = builder.create();
				break;
			case 101:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.arrow_down_float);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.add_attention_hint);
				builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						addConnection();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialog = builder.create();
				break;
			case 102:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.arrow_down_float);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.del_attention_hint);
				builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						removeConnection();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialog = builder.create();
				break;
			}
			return dialog;
		} catch (Exception e) {
		}
		return dialog;
	}

	final void markNoMoreData() {
		try {
			noMoreData = true;
			// The footer is hidden and also detached, so onScroll's last-row check now counts only
			// the header and the job rows.
			footerView.setVisibility(View.GONE);
			jobListView.removeFooterView(footerView);
		} catch (Exception e) {
		}
	}

	/**
	 * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
	 */
	static class JobItemHolder {
		TextView titleText;// 职位名称
		TextView salaryText;// 薪资
		TextView dqText;
		TextView companyNameText;
	}

	class JobListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<LTOptJob> jobs;

		public JobListAdapter(Context context, ArrayList<LTOptJob> jobs) {
			this.context = context;
			this.jobs = jobs;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list; otherwise it is the size of the shared jobs
			// list.
			return (jobs == null || jobs.size() <= 0 ? 0 : jobs.size());
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the list is empty; otherwise position must be within the list.
			return (jobs == null || jobs.size() <= 0 ? null : jobs.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JobItemHolder holder = null;
			// A new row is inflated only when the list has no recycled view to reuse.
			if (convertView == null) {
				holder = new JobItemHolder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.connection_detail_position_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.selvolia_detail_operate_job_tv_jobname);
				holder.salaryText = (TextView) convertView
						.findViewById(R.id.selvolia_detail_operate_job_tv_jobsalary);
				holder.companyNameText = (TextView) convertView.findViewById(R.id.item_company_name);
				holder.dqText = (TextView) convertView.findViewById(R.id.item_dq);
				convertView.setTag(holder);
			} else {
				holder = (JobItemHolder) convertView.getTag();
			}
			LTOptJob job = jobs.get(position);
			holder.titleText.setText(job.getTitleString());
			holder.salaryText.setText(job.getSalary());
			// The date and region line is hidden only when both are empty; otherwise it is shown
			// as "date | region".
			if (TextUtils.isEmpty(job.getDq()) && TextUtils.isEmpty(job.getDate())) {
				holder.dqText.setVisibility(View.GONE);
			} else {
				holder.dqText.setVisibility(View.VISIBLE);
				holder.dqText.setText(job.getDate() + " | " + job.getDq());
			}
			holder.companyNameText.setText(job.getCompanyName());
			return convertView;
		}
	}

	@Override
	public void showMessage(final String message) {
		// Callbacks can call this; runOnUiThread runs it at once when already on the UI thread,
		// otherwise it posts it there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SelvoLiaDetailActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void showLoadingDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The same LoadingDialog instance is shown and hidden repeatedly; hide keeps
					// it for reuse.
					loadingDialog.show();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void hideLoadingDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					loadingDialog.hide();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerQuitReceiver in onCreate.
		unregisterReceiver(quitReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same broadcast and result as the action-bar back button, then
		// still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("SELVOLIA_CONNECTION");
			intent.putExtra("userId", userId);
			intent.putExtra("relation", connectionRelation);
			sendBroadcast(intent);
			Logger.debug("connection :: isMyCollection::" + connectionRelation);

			Intent result = new Intent();
			result.putExtra("userId", userId);
			result.putExtra("relation", connectionRelation);
			setResult(20, result);
			finish();
			ActivityUtils.animateClose(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 创建取消关注的弹出窗口
	 */
	private void initPopupWindow(int layout) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(layout, null);
		connectionPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches can dismiss the popup.
		connectionPopup.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.connection_cancel_follow_bkg));
		connectionPopup.setOutsideTouchable(true);
		connectionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		connectionPopup.update();
		connectionPopup.setTouchable(true);
		// Being focusable lets the popup take touches and the back key while it is shown.
		connectionPopup.setFocusable(true);

		popupViews = new View[4];
		popupViews[0] = view.findViewById(R.id.cancenl_follow);
		popupViews[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);				MobclickAgent.onEvent(SelvoLiaDetailActivity.this, "headhunting_page",
						getString(R.string.umeng_headhunting_page_remove_connection));
				// The popup is dismissed before removal starts, so it is not still showing beside
				// the loading dialog.
				if (connectionPopup.isShowing()) {
					connectionPopup.dismiss();
				}
				removeConnection();
			}
		});

	}

	private void showPopupAt(View anchor) {
		if (!connectionPopup.isShowing()) {
			// Example: for a 100 px wide anchor the popup drops down 20 px to the right of the
			// anchor's left edge.
			connectionPopup.showAsDropDown(anchor, anchor.getWidth() / 2 - 30, 0);
		}
	}
}
