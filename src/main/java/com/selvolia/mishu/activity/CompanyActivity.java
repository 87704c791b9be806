/*
 * Shows one company's profile as a list header above a paged list of its jobs, and lets the user
 * follow or unfollow it, send it a letter, see who works there and open its location. onCreate
 * reads the company user id, registers the broadcast receiver and seeds the job list with one
 * placeholder row before building the views, then requests the company detail, which
 * bindCompanyInfo copies into the header. The job list pages itself: each time the adapter draws
 * the placeholder as a footer it calls loadMore, which requests the next page and inserts the rows
 * ahead of the placeholder until a page comes back empty. Following goes through the follow
 * button, unfollowing through a popup, and both show the loading dialog until the server answers.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.AppInit;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.CompanyDetailBack;
import com.selvolia.mishu.model.CompanyInfo;
import com.selvolia.mishu.model.ConnAddBack;
import com.selvolia.mishu.model.LTCompanyOPerJobs;
import com.selvolia.mishu.model.LTOptJob;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView descText;
	private TextView nameText;
	private TextView scaleText;
	private TextView industryText;
	private TextView typeText;
	TextView jobCountText;
	private TextView locationText;
	private TextView locationLink;
	private RelativeLayout showMoreLayout;
	private ImageView shrinkIcon;
	private ImageView spreadIcon;
	ImageButton followSomeoneButton;
	ImageButton followEachOtherButton;
	ImageButton followStatusButton;
	/**
	 * Company user id from the "user_id" extra; it is sent as user_id or otherId in every request
	 * this screen makes.
	 */
	private int userId;

	CompanyInfo companyInfo;
	private RelativeLayout headerView;
	LoadingDialog loadingDialog;
	OptJobAdapter jobAdapter;
	private LinearLayout sendLetterButton;
	private ImageView logoImage;
	private RelativeLayout headerLayout;
	private ListView listView;

	private int pageStart;
	private boolean hasMore;
	boolean loadingJobs;
	private LinearLayout whoInCompanyLayout;

	int clickedPosition = -1;
	private String sourceTraceCode = "";

	/**
	 * 1 means the description is collapsed to three lines and 2 means fully expanded; the field is
	 * static, so one value is shared by all instances of this activity.
	 */
	private static int expandState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceTraceCode = getIntent().getStringExtra("sourceTracecode");
		// On a fresh instance userId is still 0 here, so the extra is always read; -1 marks it as
		// missing.
		if (userId <= 0) {
			userId = getIntent().getIntExtra("user_id", -1);
			if (userId == -1) {
				finish();
			}
		}
		// Must run before initViews: it creates the jobs list that the adapter's getCount reads as
		// soon as the list view gets the adapter.
		registerReceiver2();
		// Created before any request, so the job-page callbacks, which dismiss it, always find it.
		this.loadingDialog = new LoadingDialog(this, "");
		setContentView(R.layout.activity_company);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		initViews();
		loadDetail();
	}

	/**
	 * On success stores companyInfo and fills the header through bindCompanyInfo; any exception
	 * thrown while binding, such as from a missing field, ends as a toast that the company data
	 * failed to load instead of a crash.
	 */
	final void loadDetail() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", this.userId);
		ApiClient.request("/a/t/ecomp/usere/detail.json", params,
				new Listener<CompanyDetailBack>() {
					@Override
					public void onResponse(CompanyDetailBack back) {
						try {
							companyInfo = back.getCompanyInfo();
							bindCompanyInfo();

						} catch (Exception e) {
							showToastMsg("加载企业数据失败");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToastMsg("网络请求失败");
					}
				});
	}

	/**
	 * Besides registering for the logout, close-app and add-connection broadcasts that finish this
	 * screen, resets paging to page 0 with more pages expected and a list holding only the footer
	 * placeholder, so getCount starts at 1.
	 */
	private void registerReceiver2() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("tag_quit_login");
		filter.addAction("tag_close_app");
		filter.addAction("checkCanSendLetter_addConnection");
		registerReceiver(quitReceiver, filter);
		this.pageStart = 0;
		this.hasMore = true;
		this.jobs = new ArrayList<LTOptJob>();
		// placeholder item that becomes the "load more" footer row
		this.jobs.add(new LTOptJob());
		// The result code handed back to the caller is 1 from the start, whatever happens later.
		setResult(1);
	}

	private void initViews() {
		this.whoInCompanyLayout = (LinearLayout) findViewById(R.id.company_who_in_this_company);
		this.whoInCompanyLayout.setOnClickListener(this);
		// Inflated without a parent and added as the list header, so the profile scrolls with the
		// jobs and takes list position 0.
		this.headerView = (RelativeLayout) View.inflate(this,
				R.layout.activity_company_head_view, null);

		this.listView = (ListView) findViewById(R.id.list);
		this.listView.setVerticalScrollBarEnabled(true);
		this.listView.addHeaderView(this.headerView);

		this.headerLayout = (RelativeLayout) this.headerView
				.findViewById(R.id.rlayout);
		this.logoImage = (ImageView) this.headerView
				.findViewById(R.id.company_logo_img);
		this.descText = (TextView) this.headerView
				.findViewById(R.id.text_content);
		this.descText.setOnClickListener(this);
		this.showMoreLayout = (RelativeLayout) this.headerView
				.findViewById(R.id.show_more);
		this.spreadIcon = (ImageView) this.headerView
				.findViewById(R.id.spread);
		this.shrinkIcon = (ImageView) this.headerView
				.findViewById(R.id.shrink_up);
		this.showMoreLayout.setOnClickListener(this);
		// Only one of these three buttons is visible at a time; bindCompanyInfo picks it from the
		// follow state.
		followSomeoneButton=(ImageButton)this.headerView.findViewById(R.id.act_company_imb_follow_someone);
		followEachOtherButton=(ImageButton)this.headerView.findViewById(R.id.act_company_imb_follow_each_other);
		followStatusButton=(ImageButton)this.headerView.findViewById(R.id.act_company_imb_follow_is_follow_status);
		this.followSomeoneButton.setOnClickListener(this);
		this.followEachOtherButton.setOnClickListener(this);
		this.followStatusButton.setOnClickListener(this);
		this.nameText = (TextView) this.headerView
				.findViewById(R.id.company_tv_name);
		this.scaleText = (TextView) this.headerView
				.findViewById(R.id.company_tv_scale);
		this.industryText = (TextView) this.headerView
				.findViewById(R.id.company_tv_industry);
		this.typeText = (TextView) this.headerView
				.findViewById(R.id.company_tv_type);
		this.jobCountText = (TextView) this.headerView
				.findViewById(R.id.company_tv_operate_jobcnt);
		this.locationText = (TextView) this.headerView
				.findViewById(R.id.company_tv_location);
		// Found in the activity layout rather than the header, so it does not scroll with the
		// list.
		this.sendLetterButton = (LinearLayout) findViewById(R.id.company_btn_send_letter);
		this.sendLetterButton.setOnClickListener(this);

		this.locationLink = (TextView) this.headerView
				.findViewById(R.id.iv_see_location);
		this.locationLink.setOnClickListener(this);

		jobAdapter = new OptJobAdapter();
		this.listView.setAdapter(jobAdapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long id) {
				// Position 0 is the header, so positions are shifted down by one to index jobs and
				// a tap on the header does nothing; for example the third job row is list position
				// 3 and jobs index 2.
				int position = arg2;
				if (position > 0) {
					position--;
					Intent i = new Intent(CompanyActivity.this,
							JobDetailFragmentActivity.class);
					LTOptJob job = getJob(position);
					i.putExtra("userId", job.getUserId());
					i.putExtra("job_id", job.getId());
					// LTOpt jobs, as SelvoLiaDetailActivity opens them
					i.putExtra("job_kind", "1");
					i.putExtra("position", position);
					startActivityForResult(i, 1);
					ActivityUtils.forward(CompanyActivity.this);
				}
			}
		});
		// The popup is built once here and reused by every showPopup call.
		initPopup(R.layout.connection_pop_view);
	}

	/**
	 * Does nothing until loadDetail has stored companyInfo.
	 */
	final void bindCompanyInfo() {
		if (this.companyInfo != null) {
			this.descText.setText(this.companyInfo.getE_desc());
			this.nameText.setText(this.companyInfo.getNameString());
			this.industryText
					.setText(this.companyInfo.getIndustryString());
			this.scaleText.setText(this.companyInfo.getScaleString());
			this.typeText.setText(this.companyInfo.getKind());
			
			// The logo value is appended to a fixed image base path, with the company icon
			// drawable passed alongside it.
			ActionBarHelper.loadImage(this, "http://image0.static.example/big_/"+this.companyInfo.getLogo(), this.logoImage, R.drawable.icon_company_180);

			// An empty location hides the map link and leaves locationText as laid out; a null
			// location throws, which loadDetail's listener turns into a toast.
			if (this.companyInfo.getCompanyLocation().length() < 1) {
				this.locationLink.setVisibility(View.GONE);
			} else {
				this.locationLink.setVisibility(View.VISIBLE);
				this.locationText.setText(this.companyInfo
						.getCompanyLocation());
			}
			// 0 shows the follow button, 1 the status button and 2 the mutual button; any other
			// value leaves all three as they were. Both the status and mutual buttons open the
			// cancel-follow popup in onClick.
			collectionStatus=companyInfo.getIsmycollection();
			switch (collectionStatus) {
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
	}

	@Override
	protected void onResume() {
		// The action bar is set up again each time the screen resumes.
		MobclickAgent.onResume(this);
		ActionBarHelper.setupActionBar(this, this.getSupportActionBar(), "企业介绍",
				true, false, R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in registerReceiver2, so the receiver stays registered for
		// the whole life of the activity.
		unregisterReceiver(this.quitReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.company_who_in_this_company:
			if (this.companyInfo != null) {
				MobclickAgent.onEvent(this, "company_page",
						getString(R.string.umeng_company_page_who));
				Intent i3 = new Intent();
				// When the upload-content preference is "NO", the user goes to the upload screen,
				// tagged with the who-is-here origin, instead of the who-is-here list; the company
				// name is passed either way.
				if ("NO".equals(PrefsUtil.getString(
						PrefsUtil.UPLOAD_CONTENT, ""))) {
					i3.putExtra("from", "SeeWhoIsHereAct");
					i3.setClass(CompanyActivity.this,
							UpLoadContentActivity.class);

				} else {
					i3.setClass(CompanyActivity.this,
							SeeWhoIsHereActivity.class);
				}
				i3.putExtra("companyName",
						this.companyInfo.getNameString());
				startActivity(i3);
				ActivityUtils.forward(this);
			}
			break;

		case R.id.company_btn_send_letter:
			MobclickAgent.onEvent(this, "company_page", getString(R.string.umeng_company_page_send_letter));
			// A null result from ActionBarHelper.getAuthToken() routes the user to login instead of sending.
			if (ActionBarHelper.getAuthToken() != null) {
				if (this.companyInfo != null) {
					// The letter needs the company name, so nothing is sent until the detail has
					// loaded.
					sendLetter(false);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.act_company_imb_follow_someone:
			if (ActionBarHelper.getAuthToken() != null) {
				MobclickAgent.onEvent(this, "company_page", getString(R.string.umeng_company_page_add_connection));
				// 加关注
				addConnectionTask();
			} else {
				gotoLogin();
			}
			break;
		case R.id.act_company_imb_follow_each_other:
			// These two buttons only open the cancel-follow popup; a follow is only added through
			// the follow button.
			showPopup(this.followEachOtherButton);
			break;
		case R.id.act_company_imb_follow_is_follow_status:
			showPopup(this.followStatusButton);
			break;
		case R.id.iv_see_location:
			MobclickAgent.onEvent(this, "company_page", getString(R.string.umeng_company_page_show_map));
			Intent i = new Intent(CompanyActivity.this,
					NavigationActivity.class);
			// The location text is passed as the destination for the navigation screen.
			i.putExtra("des", this.companyInfo.getCompanyLocation());
			startActivity(i);
			ActivityUtils.forward(CompanyActivity.this);
			break;
		case R.id.text_content:
		// Tapping the description or the show-more bar toggles between three lines and unlimited
		// lines and swaps the arrow icons; expandState records which state was applied last.
		case R.id.show_more:
			if (expandState == 2) {
				this.descText.setMaxLines(3);
				this.descText.requestLayout();
				this.shrinkIcon.setVisibility(View.GONE);
				this.spreadIcon.setVisibility(View.VISIBLE);
				expandState = 1;

			} else if (expandState == 1) {
				this.descText.setMaxLines(Integer.MAX_VALUE);
				this.descText.requestLayout();
				this.shrinkIcon.setVisibility(View.VISIBLE);
				this.spreadIcon.setVisibility(View.GONE);
				expandState = 2;
			}
			break;
		}
	}

	/**
	 * Calls addConnection and discards any exception it throws.
	 */
	private void addConnectionTask() {
		try {
			addConnection();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the loading dialog, then posts the same otherId and userKind pair that addConnection
	 * uses, to the remove endpoint.
	 */
	final void removeConnectionTask() {
		try {
			showLoading();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("otherId", this.userId);
			params.put("userKind", "1");
			postRemoveConnection(params);
		} catch (Exception e) {
		}
	}

	private void postRemoveConnection(HashMap<String, Object> params) {
		ApiClient.request("/a/t/conn/remove.json", params,
				new Listener<ConnAddBack>() {
					@Override
					public void onResponse(ConnAddBack back) {
						String msg = "取消关注成功";
						if (back == null) {
							msg = "取消关注失败";
						}
						showToastMsg(msg);
						hideLoading();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToastMsg(CompanyActivity.this.getString(R.string.network_request_error));
						hideLoading();
					}
				});
	}
	
	/**
	 * Follow state copied from companyInfo by bindCompanyInfo.
	 */
	int collectionStatus;
	/**
	 * Time in milliseconds of the last accepted send-letter tap; 0 until the first.
	 */
	private long lastSendTime;

	private void addConnection() {
		try {
			showLoading();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("otherId", this.userId);
			params.put("userKind", "1");
			postAddConnection(params);
		} catch (Exception e) {
		}
	}

	private void postAddConnection(HashMap<String, Object> params) {
		ApiClient.request("/a/t/conn/add.json", params,
				new Listener<ConnAddBack>() {
					@Override
					public void onResponse(ConnAddBack back) {
						String msg = "关注成功";
						if (back == null) {
							msg = "关注失败";
						}
						showToastMsg(msg);
						hideLoading();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToastMsg(CompanyActivity.this.getString(R.string.network_request_error));
						hideLoading();
					}
				});
	}

	/**
	 * Both dialog helpers post to the UI thread, so they can be called from any thread.
	 */
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CompanyActivity.this.loadingDialog.show();
			}
		});
	}

	public void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CompanyActivity.this.loadingDialog.dismiss();
			}
		});
	}

	final void gotoLogin() {
		Intent i = new Intent(CompanyActivity.this,
				LoginActivity.class);
		i.putExtra("TAG", "CompanyActivity");
		startActivity(i);
		ActivityUtils.forward(this);
	}

	private void sendLetter(boolean isUpdate) {
		// ignore repeated taps within one second
		if (lastSendTime > 0 
				&& System.currentTimeMillis() - lastSendTime < 1000) {
			return;
		}
		lastSendTime = System.currentTimeMillis();
		MobclickAgent.onEvent(this, "letter", getString(R.string.umeng_common_send_letter));
		// Passes the user id, kind "1", the company name and the button to AppInit.sendLetter,
		// which does the sending.
		AppInit.sendLetter(this, this.userId, "1",
				this.companyInfo.getNameString(), this.sendLetterButton);
		
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Any of the three registered actions finishes this screen with the back transition.
	 */
	private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			ActivityUtils.back(CompanyActivity.this);
		}
	};

	private boolean hasMoreData() {
		return this.hasMore;
	}

	/**
	 * Clears hasMore so getView stops drawing the footer and calling loadMore, then removes the
	 * last element, which is the placeholder, and refreshes the list on the UI thread; for example
	 * 20 jobs plus the placeholder become just the 20 jobs.
	 */
	final void dropLoadingFooter() {
		this.hasMore = false;
		if (this.jobs.size() > 0) {
			this.jobs.remove(this.jobs.size() - 1);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CompanyActivity.this.jobAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	public LTOptJob getJob(int position) {
		return this.jobs.get(position);
	}

	/**
	 * loadingJobs blocks a second request while one is pending, since getView can draw the footer
	 * several times. pageStart counts pages, not rows: successive calls send start 0, 1, 2, and it
	 * is advanced before the response arrives.
	 */
	public void loadMore() {
		if (hasMoreData() && !this.loadingJobs) {
			this.loadingJobs = true;
			requestOperJobs(this.userId, this.pageStart, 20);
			this.pageStart++;
		}
	}

	int pageIndex = 0;
	String searchKeyword = "";
	ArrayList<LTOptJob> jobs = null;

	/**
	 * Size is always sent as 20.
	 */
	private void requestOperJobs(int userId, int start, int step) {
		Logger.debug("getCompanyOPtjobs user_id :: " + userId + ",start :: " + start);
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("user_id", userId);
		p.put("start", start);
		p.put("size", 20);
		ApiClient.request("/a/t/job/ecomp-oper-job-page.json", p,
				new Listener<LTCompanyOPerJobs>() {
					@Override
					public void onResponse(LTCompanyOPerJobs result) {
						loadingDialog.dismiss();
						// A non-empty page without errorInfo is inserted at jobs.size() - 1, just
						// ahead of the placeholder, so the placeholder stays last and the footer
						// shows again to fetch the next page; for example the placeholder alone
						// plus 20 rows gives 21 items with the footer at index 20.
						if (result.errorInfo == null
								&& result.jobs.size() > 0) {
							jobs.addAll(jobs.size() - 1, result.jobs);
							jobAdapter.notifyDataSetChanged();
							loadingJobs = false;
						} else {
							// An empty page or one with errorInfo shows the total count from
							// orginsize and drops the footer, which ends paging.
							jobCountText.setText("在招职位："+result.orginsize);
							if (jobCountText.length()<=4) {
								jobCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							}
							try {
								dropLoadingFooter();
							} catch (Exception e) {
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToastMsg(CompanyActivity.this.getResources().getString(
								R.string.network_request_error));
						// A network error clears loadingJobs, so a later draw of the footer can
						// request again.
						loadingDialog.dismiss();
						loadingJobs = false;
					}
				});
	}

	/**
	 * Shows the dialog with the given text, posted to the UI thread.
	 */
	public void showMessage(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.show(text, null);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the back transition before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	PopupWindow popupWindow;
	private View[] popupItems;

	/**
	 * Outside-touchable and focusable with a background set, so a touch outside closes it. The
	 * cancel-follow item closes the popup and then starts removeConnectionTask.
	 */
	private void initPopup(int layout){
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
		this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.connection_cancel_follow_bkg));

		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		this.popupWindow.update();
		this.popupWindow.setTouchable(true);
		this.popupWindow.setFocusable(true);
		this.popupItems=new View[4];
		this.popupItems[0]=view.findViewById(R.id.cancenl_follow);
		this.popupItems[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CompanyActivity.this.popupWindow.dismiss();
				removeConnectionTask();
			}
		});
	}
	
	/**
	 * Does nothing while the popup is already showing; the x offset is half the anchor width minus
	 * 30 px, for example 20 px for a 100 px button.
	 */
	private void showPopup(View view){
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view, view.getWidth()/2 - 30, 0);
		}
	}
	@Override
	public String getTraceCode() {
		return "P000000082";
	}

	/**
	 * viewType 1 marks the footer row and 2 a job row; only job rows have their text fields
	 * filled.
	 */
	static class ViewHolder {
		
		TextView jobName;
		TextView jobSalary;
		TextView companyName;
		TextView location;
		int viewType;
	}

	/**
	 * Counts the placeholder as a row, so while more pages remain getCount is one more than the
	 * loaded jobs.
	 */
	class OptJobAdapter extends BaseAdapter {
		public OptJobAdapter() {
		}

		public int getCount() {
			return CompanyActivity.this.jobs.size();
		}

		public Object getItem(int arg0) {
			return getJob(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {
			View view;
			ViewHolder holder;
			// the last row is the loading footer while more pages remain
			if ((getCount() == position + 1) && CompanyActivity.this.hasMoreData()) {
				view = View.inflate(CompanyActivity.this,
						R.layout.listview_footer_more, null);
				ListViewUtils.hideKeyboard(CompanyActivity.this, view);
				// Drawing the footer is what requests the next page; loadMore ignores the call
				// while a request is pending or after paging has ended.
				CompanyActivity.this.loadMore();

				holder = new ViewHolder();
				holder.viewType = 1;
				view.setTag(holder);
				return view;
			} else {
				// Only a recycled job row (type 2) is reused; a recycled footer is discarded and a
				// new job row inflated, so a footer view never receives job text.
				if ((convertView != null) && ((ViewHolder) convertView.getTag()).viewType == 2) {
					holder = (ViewHolder) convertView.getTag();
					view = convertView;
				} else {
					view = View.inflate(CompanyActivity.this,
							R.layout.connection_detail_position_list_item, null);

					holder = new ViewHolder();
					holder.viewType = 2;
					
					holder.jobName=(TextView) view.findViewById(R.id.selvolia_detail_operate_job_tv_jobname);
					holder.jobSalary=(TextView) view.findViewById(R.id.selvolia_detail_operate_job_tv_jobsalary);
					holder.location=(TextView) view.findViewById(R.id.item_dq);
					holder.companyName=(TextView) view.findViewById(R.id.item_company_name);
					view.setTag(holder);
				}
				// An exception while binding leaves the row partly filled instead of failing the
				// whole list.
				try {
					LTOptJob job = CompanyActivity.this.jobs.get(position);
                    // The location field first gets the location string, then is overwritten with
                    // "date | dq" when dq is present, or hidden when dq is empty.
                    holder.location.setText(job.getLocationString());
					holder.jobName.setText(job.getTitleString());
					if(TextUtils.isEmpty(job.getDq())){
						holder.location.setVisibility(View.GONE);
					}else{
						holder.location.setVisibility(View.VISIBLE);
						holder.location.setText(job.getDate()+" | "+job.getDq());
					}
					holder.jobSalary.setText(job.getSalary());
					holder.companyName.setText(job.getCompanyName());
				} catch (Exception e) {
					
				}
			}
			return view;
		}
	}
}
