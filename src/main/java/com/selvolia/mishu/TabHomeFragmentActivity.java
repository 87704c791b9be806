/*
 * Runs the app's main screen: five fragment tabs in a MyFragmentTabHost, switched by a RadioGroup
 * that also carries BadgeView counters, with push and chat receivers keeping those counters
 * current. onCreate sets up in a fixed order: SDKs, chat receivers, tabs, then badges and the push
 * receiver. An intent marked as coming from a push is routed by processIntent to a tab and a
 * detail screen. Server replies reach static nested listeners that write into this activity's
 * fields, such as pendingCount, feedUnreadCount and feedSubscribes, then redraw badges or open the
 * subscription dialog.
 */
package com.selvolia.mishu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.selvolia.mishu.activity.AnswerDetailActivity;
import com.selvolia.mishu.activity.FocusCompanyActivity;
import com.selvolia.mishu.activity.FocusSelvoliaActivity;
import com.selvolia.mishu.activity.FunctionGuideActivity;
import com.selvolia.mishu.activity.LetterDetailActivity;
import com.selvolia.mishu.activity.SelvoLiaDetailActivity;
import com.selvolia.mishu.activity.ManagerDetailActivity;
import com.selvolia.mishu.activity.MessageListActivity;
import com.selvolia.mishu.activity.NewFriendsActivity;
import com.selvolia.mishu.activity.NewlyVisitorListActivity;
import com.selvolia.mishu.activity.SystemNoticeActivity;
import com.selvolia.mishu.activity.TongDaoSecretaryActivity;
import com.selvolia.mishu.activity.WhoSeeMeActivity;
import com.selvolia.mishu.activity.YingpinRecordActivity;
import com.selvolia.mishu.adapter.ChatMessageAdapter;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.contacts.ContactRecorder;
import com.selvolia.mishu.fragment.ConnectionFragment;
import com.selvolia.mishu.fragment.LetterFragment;
import com.selvolia.mishu.fragment.MineFragment;
import com.selvolia.mishu.fragment.RecommendJobsHolder;
import com.selvolia.mishu.feeds.AdapterDataGlobal;
import com.selvolia.mishu.feeds.FeedsFragment;
import com.selvolia.mishu.model.MarkedNameCodeDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.NotificationSettingsFormResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.StatusBarUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.BadgeView;
import com.selvolia.mishu.widget.FlowLayout;
import com.selvolia.mishu.widget.MyFragmentTabHost;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主activity，底部标签页
 */
public class TabHomeFragmentActivity extends BaseActivity implements MineFragment.Callback,
		ConnectionFragment.Callback, View.OnClickListener {

	/**
	 * Holds the last view passed in through the setViewVisable callback of the fragment interfaces
	 * this activity implements.
	 */
	View visibleView;

	/**
	 * Points at the newest instance, set in onCreate, so the running main screen can be reached
	 * statically without a reference.
	 */
	public static Activity activeInstance;

	private WindowManager windowManager;
	/**
	 * Display width in pixels, read in onCreate after initViews. setupMessageBadge places the
	 * message badge at two fifths of it and setBadgeVisible builds the friend badge from one
	 * fifth, so it must be set before either runs.
	 */
	private int screenWidth;

	/**
	 * The index in this array is the tab index used everywhere else. The radio listener,
	 * processIntent and getTraceCode all hard-code 0 to 4 against this order, so reordering the
	 * array means changing all three.
	 */
	private final Class[] tabClasses = {

	FeedsFragment.class, RecommendJobsHolder.class,
			LetterFragment.class, ConnectionFragment.class,
			MineFragment.class };

	/**
	 * The tab bar that every BadgeView is attached to; it stays null until initViews, so no badge
	 * may be built before that.
	 */
	private RadioGroup tabRadioGroup;
	MyFragmentTabHost tabHost;
	BadgeView messageBadge;
	/**
	 * Whether setBadgeVisible last showed the friend badge, so setTabBarHidden(false) can bring it
	 * back after the bar was hidden.
	 */
	private boolean secondBadgeShown = false;
	private BadgeView friendBadge;
	BadgeView feedBadge;

	Gson requestQueue;
	/**
	 * The consent dialog for uploading contacts; its two buttons are the only way to close it.
	 */
	Dialog uploadDialog;

	/**
	 * Industries the user can subscribe to, each with a marked flag. Seeded from the launching
	 * intent, replaced by FeedSubscribesListener, toggled by SubscribeTagClickListener, and read
	 * by saveFeedSubscribes and showAddRegTagDialog.
	 */
	List<MarkedNameCodeDto> feedSubscribes = new ArrayList<MarkedNameCodeDto>();

	/**
	 * False while setTabBarHidden(true) has hidden the bar. While it is false, onResume skips the
	 * badge refresh, and the back key on tab 0 brings the bar back instead of leaving.
	 */
	public boolean isTabHomeVisible = true;

	private NewMessageReceiver messageReceiver;

	private BroadcastReceiver ackReceiver = new AckMessageReceiver(this);

	/**
	 * Registered in initSdks for "tag_close_app"; any broadcast of that action finishes this
	 * screen.
	 */
	private BroadcastReceiver tagCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("tag_close_app".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Keeps the window out of full-screen mode, so the status bar stays shown above the tabs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.activity_bottom_tab);
		
		ViewUtils.fitRootView(findViewById(R.id.root_view), this);
		
		setSwipeBackEnable(false);

		// The extra is optional. When it is missing the cast gives null and addAll(null) throws
		// NullPointerException; the catch then leaves the list empty until requestFeedSubscribes
		// answers.
		try {
			feedSubscribes.addAll((List<MarkedNameCodeDto>) getIntent()
					.getSerializableExtra("feedSubscribes"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onError(this);
		
		// Records the page event for this screen; getTraceCode falls back to the same code when
		// the current tab is outside 0 to 4.
		EventTracker.track(mContext, "p", "P000000127");

		// Both static references are set before the SDKs and tabs start, so code run from
		// initViews onward can already reach this activity through AdapterDataGlobal.tabHomeAct.
		activeInstance = this;
		requestQueue = new Gson();
		AdapterDataGlobal.tabHomeAct = this;

		// Order matters here. initSdks and initImChat register receivers, and initViews builds the
		// tabs and tabRadioGroup and may act on a push intent. Only after that can the badges
		// below be anchored to tabRadioGroup.
		initSdks();

		initImChat();

		// The reply goes to NewFriendTriggerListener, which shows the friend badge through
		// setBadgeVisible; it checks tabRadioGroup for null because this request starts before
		// initViews.
		requestNewFriendTrigger();
		
		initViews();


		windowManager = this.getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		Logger.info("1------------------------------ marginRight width = " + screenWidth);
		// Creates the message badge once, with the padding for a zero count; later calls only move
		// it.
		setupMessageBadge(0);

		// One receiver serves all these actions, but Receiver.onReceive acts only on
		// CHANGE_MESSAGE_TOTAL and the three message actions it re-broadcasts; the rest arrive and
		// change nothing.
		pushReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CHANGE_MESSAGE_TOTAL");
		filter.addAction("NOTIFICATION_VIEWRESUME_ID");
		filter.addAction("NOTIFICATION_HR_VIEWRESUME_ID");
		filter.addAction("NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
		filter.addAction("NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");// HR应聘进展推送
		filter.addAction("NOTIFICATION_MESSAGE_ID");
		filter.addAction("NOTIFICATION_COMPANY_MESSAGE_ID");
		filter.addAction("NOTIFICATION_CONNECTION_ID");
		filter.addAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
		filter.addAction("NOTIFICATION_FEED_PUSH_ID");
		filter.addAction("NEW_ZHUCE_FRIEND_PUSH_ID");// 新注册朋友的推送
		filter.addAction("MESSAGE_C2CJOB_TUIJIAN");// client to Client
																// 职位推荐推送
		filter.addAction("MESSAGE_CENTRER_JOB_UNPASS");// c to c
																	// 职位审核失败推送
		filter.addAction("MESSAGE_C2CJOB_RESUME");// client to
																// Client简历推荐信息推送
		filter.addAction("MESSAGE_CENTRER");
		filter.addAction("MESSAGE_PUSH_B_POSITION");
		filter.addAction("MESSAGE_PUSH_RENZHENG_TAG");
		filter.addAction("NEW_VISITE_TAG");
		filter.addAction("TONGDAO_XMS_TAG");

		registerReceiver(pushReceiver, filter);

		// Contact upload has three states in UPLOAD_CONTENT: "YES" uploads on every start, empty
		// asks with the dialog below, and any other value, such as "NO", does nothing. The
		// isUpLoadContent extra stores "YES" first and uploads at once.
		if (getIntent().getBooleanExtra("isUpLoadContent", false)) {
			PrefsUtil.put(PrefsUtil.UPLOAD_CONTENT,
					"YES");
			uploadLocalContent();
		} else if (TextUtils.isEmpty(PrefsUtil.get(
				PrefsUtil.UPLOAD_CONTENT, ""))) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.upload_content_dialog, null);
			view.findViewById(R.id.jujue).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Storing "NO" makes later starts skip the dialog, since the
							// preference is no longer empty.
							PrefsUtil.put(
									PrefsUtil.UPLOAD_CONTENT, "NO");
							uploadDialog.dismiss();
						}
					});
			view.findViewById(R.id.upload)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							uploadLocalContent();
							uploadDialog.dismiss();
						}
					});

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so back presses and taps outside do not close it; only the two
			// buttons dismiss it.
			builder.setView(view).setCancelable(false);
			uploadDialog = builder.create();
			uploadDialog.show();
		} else if ("YES".equals(PrefsUtil.get(
				PrefsUtil.UPLOAD_CONTENT, ""))) {
			uploadLocalContent();
		}

		// Defaults are set up while FIRST_INIT is still empty in the preferences.
		if (TextUtils.isEmpty(PrefsUtil.get(
				PrefsUtil.FIRST_INIT, ""))) {
			AppInit.initDefaults();
		}
		// The reply replaces feedSubscribes and, when none are marked, opens the subscription
		// dialog.
		requestFeedSubscribes();
		
		// Built after initViews so that tabRadioGroup exists; it is a small 10 by 10 dp dot with
		// no text. It starts visible when FEED_BADGE holds any value, and ResumeUnreadListener
		// later shows or hides it by the unread count.
		feedBadge = new BadgeView(this, tabRadioGroup,
				dpToPixelsValue(this, 18));
		feedBadge.setWidth(dpToPixelsValue(this, 10));
		feedBadge.setHeight(dpToPixelsValue(this, 10));
		
		if (!TextUtils.isEmpty(PrefsUtil.get(PrefsUtil.FEED_BADGE, ""))) {
			feedBadge.show(); 
		}
	}

	/**
	 * Derives the message badge's place from the count: padding is 10 dp, or 5 dp above 99, and
	 * the right margin is that padding plus two fifths of screenWidth. Example on a 1080 px screen
	 * at density 3: mapadd is 432 and 10 dp is 30 px, so the margin is 462 px. With 150 unread the
	 * padding is 15 px and the margin is 447 px.
	 */
	private void setupMessageBadge(int mc) {

		int padding = 10;
		if(mc > 99){
			padding = 5;
		}
		if (messageBadge == null) {
			// Created only on the first call, so the constructor's value uses that call's padding;
			// later calls change only the layout params below.
			messageBadge = new BadgeView(this, tabRadioGroup, screenWidth * 2
					/ 5 + dpToPixelsValue(this, padding));
			messageBadge.setHeight(dpToPixelsValue(this, 16));
			messageBadge.setMinWidth(dpToPixelsValue(this, 16));
			messageBadge.setGravity(Gravity.CENTER);
		}
		FrameLayout.LayoutParams p_message = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		p_message.gravity = Gravity.RIGHT | Gravity.TOP;
		 int mapadd = screenWidth * 2 / 5;
		 p_message.setMargins(0, 0, dpToPixelsValue(this, padding)+mapadd, 0);

		messageBadge.setLayoutParams(p_message);
		
	}

	/**
	 * Runs from HomeHandler after each resume. "isFirstLogin" defaults to true and is cleared
	 * right after the guide starts, so the guide shows once.
	 */
	final void showFirstLoginGuide() {
		if (PrefsUtil.get("isFirstLogin",
				true)) {
			startActivity(new Intent(this, FunctionGuideActivity.class));
			ActivityUtils.applyTransition(this);
			PrefsUtil.put("isFirstLogin", false);
		}
	}

	/**
	 * Records contacts on a new background thread so the main thread is not held up; each call
	 * starts its own thread, so two calls run two records side by side.
	 */
	final void uploadLocalContent() {
		new Thread(new ContentUploadTask(this)).start();

	}

	
	/**
	 * 初始化环信聊天
	 * 
	 */
	private void initImChat() {
		ListViewUtils.init(this, AppGlobals.get());

		messageReceiver = new NewMessageReceiver();
		IntentFilter iFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// When the message is sent as an ordered broadcast, priority 3 puts this receiver ahead of
		// lower-priority ones, and since NewMessageReceiver aborts the broadcast, those receivers
		// never get it.
		iFilter.setPriority(3);
		registerReceiver(messageReceiver, iFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackReceiver, ackMessageIntentFilter);

		EMChatManager.getInstance().addConnectionListener(
				new ConnectionStateListener());

		EMChatManager.getInstance().getChatOptions().setNumberOfMessagesLoaded(1);

		// Comes last, after both receivers and the connection listener are registered.
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so processIntent reads this push's
		// extras rather than those the screen was first started with. Its exceptions, such as one
		// from a non-numeric user id, are logged, and the rest of the method still runs.
		setIntent(intent);
		try {
			processIntent();
		} catch (Exception e) {
			Logger.debug("TabHome onNewIntent Exception :: " + e.getMessage());
		}
		if (getIntent().getBooleanExtra("conflict", false)) {
		}
	}

	/**
	 * Everything runs in one try, so an exception in any step skips the steps after it. For
	 * example, if starting push work throws, tagCloseReceiver is never registered and push
	 * settings are never requested; the separate try blocks in onDestroy cover that case.
	 */
	private void initSdks() {

		try {

			NBSAppAgent
					.setLicenseKey("YOUR_NBS_LICENSE_KEY")
					.withLocationServiceEnabled(true).start(this);

			// 百度推送
			PushManager.startWork(this, 0,
					"YOUR_BAIDU_PUSH_API_KEY");

			StatusBarUtils.setup(this, false);
			AppInit.initialize();

			IntentFilter filter = new IntentFilter();
			filter.addAction("tag_close_app");
			registerReceiver(tagCloseReceiver, filter);

			requestPushSetting();
			ChatBuilderUtils.init(getApplicationContext());
		} catch (Exception e) {
			Logger.debug("TabHome init Exception :: " + e.getMessage());
		}
	}

	/**
	 * Builds one tab per entry of tabClasses, wires the radio buttons to them, opens tab 0, then
	 * lets initTabByPush move to a push's tab. Any exception is logged, and the setup after it is
	 * skipped.
	 */
	private void initViews() {

		try {
			// These two buttons also log a page event on each click; see WendaTabClickListener.
			findViewById(R.id.rb_wenda).setOnClickListener(
					new WendaTabClickListener(this));

			findViewById(R.id.rb_position).setOnClickListener(
					new PositionTabClickListener(this));

			tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
			tabHost.setup(this, getSupportFragmentManager(),
					R.id.realtabcontent);

			int count = tabClasses.length;
			for (int i = 0; i < count; i++) {
				// Tag and indicator are just the index as text; tabs are switched in code through
				// tabRadioGroup's listener.
				TabHost.TabSpec tabSpec = tabHost.newTabSpec(i + "").setIndicator(i + "");
				tabHost.addTab(tabSpec, tabClasses[i], null);
			}

			tabRadioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
			// Maps each radio button to its tab index; this mapping must agree with the order of
			// tabClasses.
			tabRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup arg0, int arg1) {
							if (R.id.rb_wenda == arg1) {
								tabHost.setCurrentTab(0);
							} else if (R.id.rb_position == arg1) {
								tabHost.setCurrentTab(1);
							} else if (R.id.rb_letter == arg1) {
								tabHost.setCurrentTab(2);

							} else if (R.id.rb_renmai == arg1) {
								tabHost.setCurrentTab(3);
							} else if (R.id.rb_my == arg1) {
								tabHost.setCurrentTab(4);
							}
						}
					});

			// Tab 0 is the default; processIntent may switch to another tab right after.
			tabHost.setCurrentTab(0);

			initTabByPush();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("TabHome initViews Exception :: " + e.getMessage());
		}
	}

	
	 
	
	private class ConnectionStateListener implements ConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisConnected(String paramString) {
			if (paramString != null && paramString.contains("conflict")) {
			}
		}

		@Override
		public void onReConnected() {
		}

		@Override
		public void onReConnecting() {

		}

		@Override
		public void onConnecting(String progress) {
		}
	}

	/**
	 * Wraps processIntent so that a malformed push extra is logged and printed instead of
	 * propagating into initViews.
	 */
	private void initTabByPush() {
		try {
			processIntent();
		} catch (Exception e) {
			Logger.debug("TabHome initTabByPush Exception :: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only when the intent's "from" extra is "push"; "push_flag" then picks the tab and the
	 * screen to open. Most branches first report the push through requestPushCallback, select the
	 * tab and check its radio button so the bar and the content agree. They then start a detail
	 * screen with request code 20, whose result onActivityResult passes to the current fragment.
	 * The flags in the two if chains are all different, so at most one branch runs.
	 */
	private void processIntent() {

		if (getIntent() == null) {
			return;
		}

		Logger.debug("NOTIFICATION_FEED_PUSH_ID pushmessage processIntent :: "
				+ getIntent().getStringExtra("push_flag"));

		if (!"push".equals(getIntent().getStringExtra("from"))) {
			return;
		}

		String push = getIntent().getStringExtra("push_flag");

		// These two flags open their screen without changing tab or sending a push callback.
		if ("TONGDAO_XMS_TAG".equals(push)) {
			Intent intent = new Intent();
			intent.setClass(mContext, TongDaoSecretaryActivity.class);
			((Activity) mContext).startActivity(intent);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("NEW_VISITE_TAG".equals(push)) {
			Intent intent = new Intent();
			intent.setClass(mContext, NewlyVisitorListActivity.class);
			((Activity) mContext).startActivity(intent);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("MESSAGE_PUSH_B_POSITION".equals(push)) {
			// The pushType sent depends on the flag: 1 for most flags, and 2, 3, 4, 6, 7, 8 and 9
			// each for one flag further down.
			requestPushCallback(1);
			tabHost.setCurrentTab(2);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
			Intent intent = new Intent();
			intent.setClass(mContext, TongDaoSecretaryActivity.class);
			((Activity) mContext).startActivityForResult(intent, 20);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("MESSAGE_CENTRER_JOB_UNPASS".equals(push)) {// c to c 职位推荐不通过
			requestPushCallback(1);
			tabHost.setCurrentTab(2);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
			Intent intent = new Intent();
			intent.setClass(mContext, TongDaoSecretaryActivity.class);
			((Activity) mContext).startActivityForResult(intent, 20);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("MESSAGE_C2CJOB_TUIJIAN".equals(push) // 职位
				|| "MESSAGE_C2CJOB_RESUME".equals(push)// 简历
		) {
			requestPushCallback(1);
			tabHost.setCurrentTab(2);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
			Intent intent = new Intent();
			intent.setClass(mContext, TongDaoSecretaryActivity.class);
			((Activity) mContext).startActivityForResult(intent, 20);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("MESSAGE_CENTRER".equals(push)) {
			requestPushCallback(1);
			tabHost.setCurrentTab(2);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
			Intent intent = new Intent();
			intent.setClass(mContext, SystemNoticeActivity.class);
			((Activity) mContext).startActivityForResult(intent, 20);
			ActivityUtils.applyTransition((Activity) mContext);
		}

		if ("NEW_ZHUCE_FRIEND_PUSH_ID".equals(push)) {
			requestPushCallback(1);
			tabHost.setCurrentTab(3);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_renmai).setChecked(
					true);
			// push_user_id may be empty; the tab still changes, but no screen opens. A non-numeric
			// id makes parseInt throw, which the caller logs, leaving the tab switched and nothing
			// started.
			String destination_user_id = getIntent().getStringExtra(
					"push_user_id");
			String uk = getIntent().getStringExtra("push_user_kind");
			Intent intent = new Intent();
			int id = -1;
			// A "push_user_kind" of "0" opens the manager page with key "userId". Any other value,
			// including null, opens the SelvoLia page with key "user_id".
			if(!TextUtils.isEmpty(destination_user_id)){
				id = Integer.parseInt(destination_user_id);
				if ("0".equals(uk)) {
					intent.putExtra("userId", id);
					intent.setClass(mContext, ManagerDetailActivity.class);
					
					Logger.info("userId userId :: " + id);
				} else {
					intent.putExtra("user_id", id);
					intent.setClass(mContext, SelvoLiaDetailActivity.class);
				}

				// from_type 5 goes to both detail screens alike.
				intent.putExtra("from_type", 5);
				((Activity) mContext).startActivityForResult(intent, 20);
				ActivityUtils.applyTransition((Activity) mContext);
			}
		} else if ("NOTIFICATION_FEED_PUSH_ID".equals(push)) {
			Logger.debug("NOTIFICATION_FEED_PUSH_ID pushmessage 111");
			requestPushCallback(1);
			tabHost.setCurrentTab(0);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_wenda).setChecked(
					true);
			Logger.debug("pushmessage processIntent  NOTIFICATION_FEED_PUSH_ID 跳转至发现列表页");
			Intent intent = new Intent();
			intent.setClass(mContext, MessageListActivity.class);
			
			((Activity) mContext).startActivityForResult(intent, 20);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("MESSAGE_PUSH_RENZHENG_TAG".equals(push)) {
			Logger.debug("pushmessage processIntent MESSAGE_PUSH_RENZHENG_TAG 帮TA人认证技能标签的推送");
			requestPushCallback(1);
			tabHost.setCurrentTab(2);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
			Intent intent = new Intent();
			intent.setClass(mContext, TongDaoSecretaryActivity.class);
			((Activity) mContext).startActivityForResult(intent, 20);
			ActivityUtils.applyTransition((Activity) mContext);
		} else if ("NOTIFICATION_MESSAGE_ID".equals(push)) {
			// The three letter pushes differ only in pushType and target_user_kind. This flag
			// sends 2 with kind 2, the company flag sends 3 with kind 1, and the client-to-client
			// flag sends no callback and uses kind 0. Each then refreshes the message centre
			// count.
			requestPushCallback(2);

			tabHost.setCurrentTab(2);
			String user_id = getIntent().getStringExtra("push_user_id");
			String userch_name = getIntent().getStringExtra("push_user_name");
			Logger.debug("pushmessage processIntent NOTIFICATION_COMPANY_MESSAGE_ID push_user_id :: "
					+ user_id);
			// The letter screen opens only when a user id is present; the tab switch and the count
			// refresh happen either way.
			if (!TextUtils.isEmpty(user_id)) {
				Intent intent = new Intent(this, LetterDetailActivity.class);
				intent.putExtra("userchId", Integer.parseInt(user_id));
				intent.putExtra("userchname", userch_name);
				intent.putExtra("target_user_kind", 2);
				startActivity(intent);
				ActivityUtils.applyTransition(this);
			}

			requestMessageCentre();
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
		} else if ("NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID".equals(push)) {
			// 私信推送 跳到消息列表详情

			tabHost.setCurrentTab(2);
			String user_id = getIntent().getStringExtra("push_user_id");
			Logger.debug("pushmessage processIntent NOTIFICATION_COMPANY_MESSAGE_ID push_user_id :: "
					+ user_id);
			if (!TextUtils.isEmpty(user_id)) {
				Intent intent = new Intent(this, LetterDetailActivity.class);
				intent.putExtra("userchId", Integer.parseInt(user_id));
				intent.putExtra("target_user_kind", 0);
				startActivity(intent);
				ActivityUtils.applyTransition(this);
			}

			requestMessageCentre();
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
		} else if ("NOTIFICATION_COMPANY_MESSAGE_ID".equals(push)) {
			// 私信推送
			requestPushCallback(3);
			tabHost.setCurrentTab(2);
			String user_id = getIntent().getStringExtra("push_user_id");
			String userch_name = getIntent().getStringExtra("push_user_name");
			
			Logger.debug("pushmessage processIntent NOTIFICATION_COMPANY_MESSAGE_ID push_user_id :: "
					+ user_id);
			if (!TextUtils.isEmpty(user_id)) {
				Intent intent = new Intent(this, LetterDetailActivity.class);
				intent.putExtra("userchId", Integer.parseInt(user_id));
				intent.putExtra("userchname", userch_name);
				intent.putExtra("target_user_kind", 1);
				startActivity(intent);
				ActivityUtils.applyTransition(this);
			}

			requestMessageCentre();
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_letter).setChecked(
					true);
		} else if ("NOTIFICATION_VIEWRESUME_ID".equals(push)) {// 谁看过我推送
			requestPushCallback(4);
			tabHost.setCurrentTab(4);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_my).setChecked(
					true);
			Intent intent = new Intent(this, WhoSeeMeActivity.class);
			// The page index is set statically before the start: WhoSeeMeActivity gets page 0 here
			// and page 1 for the HR flag below.
			WhoSeeMeActivity.setPageIndex(0);
			startActivity(intent);
			ActivityUtils.applyTransition(this);
		} else if ("NOTIFICATION_HR_VIEWRESUME_ID".equals(push)) {// HR 查看简历
			requestPushCallback(7);
			tabHost.setCurrentTab(4);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_my).setChecked(
					true);
			Intent intent = new Intent(this, WhoSeeMeActivity.class);
			WhoSeeMeActivity.setPageIndex(1);
			startActivity(intent);
			ActivityUtils.applyTransition(this);

		} else if ("NOTIFICATION_QUESTION_ANSWER_PUSH_ID".equals(push)) {
			requestPushCallback(6);
			tabHost.setCurrentTab(0);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_wenda).setChecked(
					true);
			Intent intent = new Intent(this, AnswerDetailActivity.class);
			// Missing ids come through as -1.
			int qq_id = getIntent().getIntExtra("question_id", -1);
			int qa_id = getIntent().getIntExtra("answer_id", -1);
			intent.putExtra("qq_id", qq_id);
			intent.putExtra("qa_id", qa_id);
			startActivity(intent);
			ActivityUtils.applyTransition(this);

		} else if ("NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID".equals(push)) {
			requestPushCallback(8);
			tabHost.setCurrentTab(4);
			Logger.debug("pushmessage processIntent YingpinRecord 应聘进展");
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_my).setChecked(
					true);
			Intent intent = new Intent(this, YingpinRecordActivity.class);
			startActivity(intent);
			ActivityUtils.applyTransition(this);
		} else if ("NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID".equals(push)) {// HR应聘进展推送
			requestPushCallback(9);
			tabHost.setCurrentTab(4);
			Logger.debug("pushmessage processIntent YingpinRecord hr应聘进展推送");
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_my).setChecked(
					true);
			Intent intent = new Intent(this, YingpinRecordActivity.class);
			startActivity(intent);
			ActivityUtils.applyTransition(this);
		} else if ("NOTIFICATION_CONNECTION_ID".equals(getIntent()
				.getStringExtra("push_flag"))) {
			requestPushCallback(1);
			tabHost.setCurrentTab(3);
			ViewFinder.findRadioButton(TabHomeFragmentActivity.this, R.id.rb_renmai).setChecked(
					true);
			String destination_user_id = getIntent().getStringExtra(
					"push_user_id");
			String uk = getIntent().getStringExtra("push_user_kind");
			// user_kind stays -1 when push_user_kind is empty, and kinds 0, 1 and 2 pick the
			// screen in the switch below. A value such as "x" makes parseInt throw before anything
			// is logged.
			int user_kind = -1;
			if (!TextUtils.isEmpty(uk)) {
				user_kind = Integer.parseInt(uk);
			}
			Logger.debug("pushmessage processIntent NOTIFICATION_CONNECTION_ID push_user_id :: "
					+ destination_user_id + ",uk :: " + user_kind);
			if (!TextUtils.isEmpty(destination_user_id)) {
				Intent intent = new Intent();
				switch (user_kind) {
				case 0: {
					intent.setClass(this, NewFriendsActivity.class);
					break;
				}
				case 1: {
					intent.setClass(this, FocusCompanyActivity.class);
					break;
				}
				case 2: {
					intent.setClass(this, FocusSelvoliaActivity.class);
					break;
				}
				}

				int id = Integer.parseInt(destination_user_id);
				// The id is put under both userId and user_id, so one intent serves all three
				// screens.
				intent.putExtra("userId", id);
				intent.putExtra("user_id", id);
				startActivity(intent);
				ActivityUtils.applyTransition(this);
			}
		}

	}
	
	/**
	 * With the tab bar shown, this asks the server for fresh counts and redraws the message badge
	 * from the counts already known; while a feeds detail view hides the bar, the badges stay
	 * hidden. Message 1000, sent after 500 ms, lets HomeHandler show the first-login guide.
	 */
	@Override
	public void onResume() {
		if (isTabHomeVisible) {
			requestMessageCentre();
			refreshMessageBadge();
		}
		
		
		EMChatManager.getInstance().activityResumed();
		super.onResume();
		
		uiHandler.sendEmptyMessageDelayed(1000, 500);
		// Posted so it runs after onResume returns; the height is stored in
		// AdapterDataGlobal.status_bar_height.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				
				if(AdapterDataGlobal.tabHomeAct != null){
					AdapterDataGlobal.status_bar_height = getStatusBarHeight();
				}
				
			}
		});
		
	
	}
	
	/**
	 * Looks up the platform's "status_bar_height" dimension by name; getIdentifier returns 0 when
	 * no such resource exists, and the result then stays 0.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen",  "android"); 
	      if (resourceId > 0) { 
	          result = getResources().getDimensionPixelSize(resourceId); 
	      } 
	      return result; 
	}


	/**
	 * The badge total is pendingCount from the message centre plus the chat SDK's unread count,
	 * with the text capped at "99". Example: 3 pending plus 120 unread is 123, so the badge gets 5
	 * dp padding and shows "99"; a total of 0 hides it.
	 */
	public void refreshMessageBadge(){
		int ptc = pendingCount + getUnreadMsgCount();
		setupMessageBadge(ptc);
		if(ptc > 0){
			String tc = ptc > 99 ? "99" : ptc + "";
			messageBadge.setText(tc);
			messageBadge.setVisibility(View.VISIBLE);
			if (!messageBadge.isShown()) {
				messageBadge.show(true);
				messageBadge.show();
			}
		}else{
			messageBadge.setVisibility(View.INVISIBLE);
			messageBadge.hide();
		}
	}

	/**
	 * Built during field setup on the main thread, so the implicit no-argument Handler constructor
	 * binds it to the main looper, and handleMessage runs there.
	 */
	Handler uiHandler = new HomeHandler(this);

	public void requestFeedSubscribes() {

		Logger.info("getFeedSubscribes VolleyTools.requestJsonString");
		// The list comes back to FeedSubscribesListener; errors are only logged, and
		// feedSubscribes keeps what it already holds.
		ApiClient.request(
				"/a/t/user/my-feed-subscribes.json",
				new HashMap<String, Object>(), new FeedSubscribesListener(this),
				new FeedSubscribesErrorListener(this));

	}

	/**
	 * Sends the codes of every marked industry as a String array under "subsribeCodes". Example:
	 * with a and c marked and b not, the array is ["a", "c"]. With none marked it shows a toast
	 * and sends nothing, so the dialog stays open until the user picks one.
	 */
	public void saveFeedSubscribes(String content) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();

		for (MarkedNameCodeDto dto : feedSubscribes) {

			if (dto.marked) {
				list.add(dto.code);
			}
		}

		if (list.isEmpty()) {
			ToastUtils.show("订阅行业资讯才可以继续使用哦~");
			return;
		}

		Logger.info("saveFeedSubscribes list.toString :: " + list.toString());
		String[] mncds = list.toArray(new String[list.size()]);
		params.put("subsribeCodes", mncds);
		for (int i = 0; i < mncds.length; i++) {
			Logger.info("saveFeedSubscribes mncds.toString :: " + mncds[i]);
		}

		ApiClient.request(
				"/a/t/user/my-feed-subscribes/save.json",
				params, new SaveSubscribesListener(this),
				new SaveSubscribesErrorListener(this));
	}

	/**
	 * Converts dp to whole pixels with rounding: at density 2.75, 30 dp gives 82.5, plus 0.5, cast
	 * to 83.
	 */
	private int dpToPixels(Context mContext, float dp) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int px = (int) (metrics.density * dp + 0.5f);
		return px;
	}

	/**
	 * Built once by showAddRegTagDialog and shown again on later calls; SaveSubscribesListener
	 * dismisses it after a successful save.
	 */
	AlertDialog regTagDialog;
	/**
	 * Every tag view added to the dialog, in the order of feedSubscribes.
	 */
	List<TextView> tagViews = new ArrayList<>();
	MarkedNameCodeDto tagDto = new MarkedNameCodeDto();

	
  /**
   * Asks for subscriptions only when the list is non-empty and nothing in it is marked; one marked
   * industry, or an empty list, returns at once. A dialog built earlier is shown again as it is.
   * Otherwise one tag per industry is added to a FlowLayout, and the save button leads through
   * onClick to saveFeedSubscribes.
   */
  final void showAddRegTagDialog() {
		
		Logger.info("showAddRegTagDialog feedSubscribes :: " + feedSubscribes.toString());
		
		boolean isMarked = false;
		for (MarkedNameCodeDto dto : feedSubscribes) {
			isMarked |= dto.marked;
		}
		
		if (isMarked || feedSubscribes.isEmpty()) {
			return;
		}
		
		if(regTagDialog != null){
			regTagDialog.show();
			return;
		}
		
		  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		  View view = LayoutInflater.from(mContext).inflate(R.layout.add_reg_tag, null);
			Button btn = (Button)(view.findViewById(R.id.savebtn));
			view.findViewById(R.id.saveline).setOnClickListener(this);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
			FlowLayout container = (FlowLayout) (view.findViewById(R.id.container));
			TextView tagTV;

			for (MarkedNameCodeDto dto : feedSubscribes) {
				tagTV = (TextView) LayoutInflater.from(this).inflate(
						R.layout.feed_dingyue_textview, null);
				tagTV.setText(dto.name);
				tagTV.setHeight(dpToPixels(this, 30));
				// The tag holds the industry code; SubscribeTagClickListener uses it to find the
				// matching entry in feedSubscribes.
				tagTV.setTag(dto.code);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, while the height above is converted from dp.
				lp.setMargins(10, 10, 10, 10);
				tagTV.setLayoutParams(lp);
				container.addView(tagTV);
				tagViews.add(tagTV);

				tagTV.setOnClickListener(new SubscribeTagClickListener(this, container));

			}

			// Not cancelable, so the dialog stays until a save succeeds.
			builder.setView(view).setCancelable(false);
			regTagDialog = builder.create();
			regTagDialog.show();
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.savebtn:
			saveFeedSubscribes(subscribeCodes);
			break;

		default:
			break;
		}
	}

	String subscribeCodes = "";
	
	/**
	 * Total unread messages across the chat conversations, as the chat SDK counts them.
	 */
	public int getUnreadMsgCount() {

		int msgcount = EMChatManager.getInstance()
				.getUnreadMsgsCount();

		return msgcount;
	}

	/**
	 * Unread count last set by ResumeUnreadListener; setTabBarHidden(false) shows the feed badge
	 * while it is above zero.
	 */
	int feedUnreadCount;
	/**
	 * Unread count from the message centre, set by MessageCentreListener and added to the chat
	 * unread count for the message badge.
	 */
	int pendingCount;
	boolean showFeedBadge = true;
	boolean pendingFlag = true;

	/**
	 * Back never finishes this screen; it sends the app to the home screen. The one exception is
	 * tab 0 while the tab bar is hidden, where back brings the bar back and closes the feeds
	 * detail view. Until tabHost exists, every key is swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (tabHost == null) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tabHost.getCurrentTab() != 0) {
				goToHomeScreen();
			} else {
				if (isTabHomeVisible) {
					goToHomeScreen();
				} else {
					setTabBarHidden(false);
					AdapterDataGlobal.feedsFragment.switchDetailView(false, 0, 0, "", false,
							0);
				}
			}
			
			return true;
		}
		 return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the launcher with ACTION_MAIN and CATEGORY_HOME, which puts this task in the
	 * background while the activity stays alive.
	 */
	private void goToHomeScreen() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	private Receiver pushReceiver;

	/**
	 * Refreshes the message centre count for each handled action and passes the three message
	 * pushes on under shorter action names; both the plain and the company message map to
	 * NOTIFICATION_COMPANY_MESSAGE.
	 */
	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("CHANGE_MESSAGE_TOTAL".equals(intent.getAction())) {
				requestMessageCentre();
			} else if ("NOTIFICATION_MESSAGE_ID".equals(intent
					.getAction())) {
				requestMessageCentre();
				Intent pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_COMPANY_MESSAGE");
				context.sendBroadcast(pushIntent);
			} else if ("NOTIFICATION_COMPANY_MESSAGE_ID"
					.equals(intent.getAction())) {
				requestMessageCentre();
				Intent pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_COMPANY_MESSAGE");
				context.sendBroadcast(pushIntent);
			} else if ("NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID"
					.equals(intent.getAction())) {
				requestMessageCentre();
				Intent pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH");
				context.sendBroadcast(pushIntent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {

		super.onStart();

		PushManager.activityStarted(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		PushManager.activityStoped(this);
	}

	/**
	 * Each receiver is unregistered in its own try, because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that was never registered, as happens to
	 * tagCloseReceiver when initSdks fails early. One failure must not skip the rest.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(ackReceiver);

		} catch (Exception e) {
		}

		try {
			unregisterReceiver(tagCloseReceiver);

		} catch (Exception e) {
		}
		try {
			unregisterReceiver(pushReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

	}

	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

		// Screens started from processIntent use this activity's startActivityForResult, so their
		// results land here and are passed on to the fragment of the current tab.
		Fragment fragment = tabHost.getCurrentFragment();
		if (fragment != null) {
			fragment.onActivityResult(reqCode, resCode, data);
		}
	}

	/**
	 * The reply goes to ResumeUnreadListener, which drives feedBadge.
	 */
	private void requestResumeUnread() {

		Logger.info("getResumeUnread  tabhome 获取谁浏览我的简历未读消息数 ");

		ApiClient.request(
				"/a/t/user/unread-count.json",
				new HashMap<String, Object>(), new ResumeUnreadListener(this),
				new ResumeUnreadErrorListener(this));
	}

	
	/**
	 * Every message centre refresh also asks for unread resume views; the two replies come back
	 * independently and in no fixed order.
	 */
	private void requestMessageCentre() {

		requestResumeUnread();

		ApiClient.request("/a/t/msg/centre.json",
				new HashMap<String, Object>(), new MessageCentreListener(this),
				new MessageCentreErrorListener(this));
	}

	/**
	 * Reports which kind of push the user opened; the reply is ignored, and failures are only
	 * logged.
	 */
	private void requestPushCallback(int push_type) {
		Logger.debug("pushmessage getLetterCount  ");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pushType", push_type);

		ApiClient.request(
				"/a/n/push-callback.json",
				params, new PushCallbackListener(this),
				new PushCallbackErrorListener(this));
	}

	/**
	 * For each new chat message it loads the sender's user info, fills in any card the message
	 * carries, and redraws the badge and the letter list. It then aborts the broadcast so
	 * lower-priority receivers do not handle the message too.
	 */
	private class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String msgId = intent.getStringExtra("msgid");

			EMMessage emMessage = EMChatManager.getInstance().getMessage(msgId);

			List<String> tmpuser = new ArrayList<String>();
			tmpuser.add(emMessage.getUserName());
			ListViewUtils.loadUsers(tmpuser);

			handleOfflineMessage(emMessage, null);
			refreshMessageBadge();
			LetterFragment.refresh();
			abortBroadcast();
		}
	}

	/**
	 * 处理带扩展类型的私信，初始化卡片
	 * 
	 * @param message
	 *            emMessage
	 * 
	 * @param adapter
	 *            chatAdapter，可为 null
	 */
	public static void handleOfflineMessage(EMMessage message,
			ChatMessageAdapter adapter) {
		// extType picks the card kind and defaults to 0 when absent, which matches no branch.
		// Types 4 and 3 read ids from extBody, 6 and 5 read userInfo.userId, and 7 and 8 split on
		// jobKind. Each request's reply goes to a CardInfoListener subclass. Any exception, such
		// as extBody lacking userInfo, is printed, and the message keeps the card it arrived with.
		try {
			int extType = message.getIntAttribute("extType", 0);
			if (extType == 4) {
				JSONObject extObj = NBSJSONObjectInstrumentation.init(message
						.getStringAttribute("extBody"));
				Long jobId = extObj.optLong("jobId", 0L);

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("jobId", jobId);
				params.put("extType", extType);
				ApiClient.request(
						"/a/t/c2c/job/im/simple-info.json", params,
						new CareerCardListener(extObj, message, adapter),
						new CareerCardErrorListener());

			} else if (extType == 3) {

				JSONObject extObj = NBSJSONObjectInstrumentation.init(message
						.getStringAttribute("extBody"));
				int candidateId = extObj.optInt("fromUserId", 0);
				HashMap<String, Object> parmas = new HashMap<String, Object>();
				parmas.put("userId", candidateId);
				parmas.put("extType", extType);

				ApiClient.request("/a/t/user/im/simple-info.json", parmas,
						new CandidateCardListener(extObj, message, adapter),
						new CandidateCardErrorListener());

			} else if (extType == 6) {

				JSONObject extObj = NBSJSONObjectInstrumentation.init(message
						.getStringAttribute("extBody"));
				String authKey = extObj.optString("authKey");
				JSONObject userInfoObj = extObj.optJSONObject("userInfo");
				int userId = userInfoObj.optInt("userId", 0);

				HashMap<String, Object> parmas = new HashMap<String, Object>();
				parmas.put("userId", userId);
				parmas.put("extType", extType);

				ApiClient.request(
						"/a/t/user/im/simple-info.json",
						parmas, new CareerAdviserCardListener(userInfoObj, authKey,
								message, extObj, adapter),
						new CareerAdviserCardErrorListener());

			} else if (extType == 5) {

				JSONObject extObj = NBSJSONObjectInstrumentation.init(message
						.getStringAttribute("extBody"));
				String authKey = extObj.optString("authKey");
				JSONObject userInfoObj = extObj.optJSONObject("userInfo");
				int userId = userInfoObj.optInt("userId", 0);
				JSONObject jobInfoObj = extObj.optJSONObject("jobInfo");
				int jobId = jobInfoObj.optInt("jobId", 0);

				HashMap<String, Object> parmas = new HashMap<String, Object>();
				parmas.put("userId", userId);
				parmas.put("extType", extType);

				ApiClient.request(
						"/a/t/user/im/simple-info.json",
						parmas, new UserJobCardListener(userInfoObj, authKey, jobId,
								extType, jobInfoObj, message, extObj, adapter),
						new UserJobCardErrorListener());

			} else if (extType == 7
					|| extType == 8) {

				// Types 7 and 8 read extBody as a JSON object attribute, not as a string. jobKind
				// "4" uses the c2c job lookup, and any other number the plain job lookup. Example:
				// an empty jobKind makes parseInt throw, so no request is sent.
				JSONObject extObj = message.getJSONObjectAttribute("extBody");
				Long id = extObj.optLong("jobId", 0L);
				String kind = extObj.optString("jobKind", "");
				if(Integer.parseInt(kind) == 4){
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("jobId", id);
					params.put("extType", extType);
					params.put("jobKind", kind);
					ApiClient.request(
							"/a/t/c2c/job/im/simple-info.json",
							params, new C2cJobCardListener(extObj, message, adapter),
							new C2cJobCardErrorListener());
				}else{

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("jobId", id);
				params.put("extType", extType);
				params.put("jobKind", kind);
					ApiClient.request(
							"/a/t/job/im/simple-info.json",
							params, new JobCardListener(extObj, message, adapter),
							new JobCardErrorListener());
			 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hiding clears isTabHomeVisible and hides the bar and all three badges. Showing restores each
	 * badge: the message badge from the current counts, the friend badge if secondBadgeShown, and
	 * the feed badge if feedUnreadCount is above zero or FEED_BADGE is set.
	 */
	public void setTabBarHidden(boolean hidden) {
		if (hidden) {
			isTabHomeVisible = false;
			findViewById(R.id.tab_rg_menu).setVisibility(View.GONE);
			if (messageBadge != null) {
				messageBadge.hide();
			}
			if (friendBadge != null) {
				friendBadge.hide();
			}
			if (feedBadge != null) {
				feedBadge.hide();
			}
		} else {
			isTabHomeVisible = true;
			findViewById(R.id.tab_rg_menu).setVisibility(View.VISIBLE);
			int ptc = pendingCount + getUnreadMsgCount();
			setupMessageBadge(ptc);
			if (friendBadge != null && secondBadgeShown) {
				friendBadge.show();
			}

			if (feedBadge != null) {
				if (feedUnreadCount > 0 || !TextUtils.isEmpty(PrefsUtil.get(PrefsUtil.FEED_BADGE, ""))) {
					feedBadge.show();
				}
			}
			
			// Counts of two or more digits get text size 10, one digit gets 13. Example: 5 gives
			// size 13 and "5", 42 gives size 10 and "42", and 150 gives size 10 and "99+".
			int params1 = ptc > 9 ? 10 : 13;
			
			    messageBadge.setTextSize(params1);
			if (ptc > 0) {
				String tc = ptc + "";
				messageBadge.setText(tc);
				if(ptc > 99){
					messageBadge.setText("99+");
				}
				messageBadge.setVisibility(View.VISIBLE);
				if (!messageBadge.isShown()) {
					messageBadge.show(true);
					messageBadge.show();
				}
			} else {
				messageBadge.setVisibility(View.INVISIBLE);
				messageBadge.hide();
			}
		}
	}

	/**
	 * Asks whether there are new friends; NewFriendTriggerListener shows or hides the friend
	 * badge.
	 */
	private void requestNewFriendTrigger() {

		ApiClient.request(
				"/a/t/conn/new-friend/trigger.json",
				new HashMap<String, Object>(), new NewFriendTriggerListener(this),
				new NewFriendTriggerErrorListener(this));

	}

	/**
	 * Creates the friend badge once, from a fifth of screenWidth plus 15 dp, as a 10 dp dot. It
	 * then shows or hides the badge and records the state in secondBadgeShown for setTabBarHidden.
	 */
	@Override
	public void setBadgeVisible(boolean mVisible) {
		
		if (friendBadge == null) {
			friendBadge = new BadgeView(this, tabRadioGroup,
					screenWidth / 5 + dpToPixelsValue(this, 15));
			
			
		}
		friendBadge.setWidth(dpToPixelsValue(this, 10));
		friendBadge.setHeight(dpToPixelsValue(this, 10));
		if (mVisible) {
			friendBadge.setVisibility(View.VISIBLE);
			if (!friendBadge.isShown()) {
				friendBadge.show();
				secondBadgeShown = true;
			}
		} else {
			friendBadge.setVisibility(View.INVISIBLE);
			friendBadge.hide();
			secondBadgeShown = false;
		}
		
		if (mVisible) {
			friendBadge.setVisibility(View.VISIBLE);
			if (!friendBadge.isShown()) {
				friendBadge.show();
				secondBadgeShown = true;
			}
		} else {
			friendBadge.setVisibility(View.INVISIBLE);
			friendBadge.hide();
			secondBadgeShown = false;
		}
	}

	/**
	 * Same rounding as dpToPixels: at density 3, 18 dp gives 54 px.
	 */
	private int dpToPixelsValue(Context mContext, float dp) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int px = (int) (metrics.density * dp + 0.5f);
		return px;
	}
	
	/**
	 * Changes only the shown fragment; the checked radio button stays as it was.
	 */
	public void setCurrentTab(int position){
		tabHost.setCurrentTab(position);
	}
	
	/**
	 * @return traceCode
	 */
	@Override
	public String getTraceCode() {
		String code = "";
		if(tabHost != null)
		code = tabHost.getCurrentTab() == 0 ? "P000000070":
			tabHost.getCurrentTab() == 1 ? "P000000067":
				tabHost.getCurrentTab() == 2 ? "P000000068":
					tabHost.getCurrentTab() == 3 ? "P000000061":
						tabHost.getCurrentTab() == 4 ? "P000000066":"P000000127";
		return code;
	}
	
	
	private void requestPushSetting() {

		// The sound setting from the reply is kept in preferences by PushSettingListener.
		ApiClient.request(
				"/a/t/user/my-push-setting.json",
				new HashMap<String, Object>(), new PushSettingListener(this),
				new PushSettingErrorListener(this));
	}

	@Override
	public void setViewVisable(View view) {
		visibleView = view;
	}

	/** A request of this screen that failed: logged; the screen keeps what it shows. */
	static class LoggedErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// getClass names the subclass, so the log shows which request failed, for example
			// "TabHome MessageCentreErrorListener :: ...".
			Logger.debug("TabHome " + getClass().getSimpleName() + " :: " + error);
		}
	}

	/** The unread count ("unReadCnt") of a count reply's data, or -1 when the reply is refused. */
	static int unreadCount(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		// Example: {"status":0,"data":{"unReadCnt":4}} gives 4, and status 0 without unReadCnt
		// gives 0. A missing status, status 1 or a missing data object gives -1.
		return response.optInt("status", -1) != 0 || data == null ? -1 : data.optInt("unReadCnt", 0);
	}

	/** An ack of a sent message from the chat SDK: the ordered broadcast ends here. */
	static class AckMessageReceiver extends BroadcastReceiver {
		AckMessageReceiver(TabHomeFragmentActivity activity) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
		}
	}

	/** Keeps the phone's contacts in the app's database, where the contacts screens match them. */
	static class ContentUploadTask implements Runnable {
		final TabHomeFragmentActivity activity;

		ContentUploadTask(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the thread started by uploadLocalContent, off the main thread.
			ContactRecorder.record(activity);
		}
	}

	/** The feeds and the jobs tab buttons: the page event of the tab now shown. */
	static class WendaTabClickListener implements View.OnClickListener {
		final TabHomeFragmentActivity activity;

		WendaTabClickListener(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A RadioButton toggles its checked state before its click listener runs, so the radio
			// listener has already switched tabs and the trace code logged is the new tab's.
			EventTracker.track(activity, "p", activity.getTraceCode());
		}
	}

	/**
	 * Behaves the same as the feeds button's listener, for the jobs button.
	 */
	static class PositionTabClickListener extends WendaTabClickListener {
		PositionTabClickListener(TabHomeFragmentActivity activity) {
			super(activity);
		}
	}

	/** Message 1000, half a second after each resume: the function guide after the first login. */
	static class HomeHandler extends Handler {
		final TabHomeFragmentActivity activity;

		HomeHandler(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// A message that arrives after finishing has begun is dropped, so no guide opens over
			// a closing screen.
			if (msg.what == 1000 && !activity.isFinishing()) {
				activity.showFirstLoginGuide();
			}
		}
	}

	/** A tag of the subscription dialog: marks or unmarks the industry of its code, shown selected. */
	static class SubscribeTagClickListener implements View.OnClickListener {
		final TabHomeFragmentActivity activity;

		SubscribeTagClickListener(TabHomeFragmentActivity activity, FlowLayout container) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Compares each entry's code with the view's tag and flips marked for every match; the
			// view's selected state follows the flag so the dialog shows the choice.
			for (MarkedNameCodeDto dto : activity.feedSubscribes) {
				if (dto.code.equals(v.getTag())) {
					dto.marked = !dto.marked;
					v.setSelected(dto.marked);
				}
			}
		}
	}

	/** The industries with the user's subscriptions marked; with none marked the screen asks for one. */
	static class FeedSubscribesListener implements Response.Listener<JSONObject> {
		final TabHomeFragmentActivity activity;

		FeedSubscribesListener(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A refused reply leaves the current list unchanged and opens no dialog.
			if (response.optInt("status", -1) != 0) {
				return;
			}
			// Cleared before adding, so each reply replaces the list instead of doubling it.
			activity.feedSubscribes.clear();
			activity.feedSubscribes.addAll(JsonUtils.parseList(response.optString("data"), MarkedNameCodeDto.class));
			activity.showAddRegTagDialog();
		}
	}

	static class FeedSubscribesErrorListener extends LoggedErrorListener {
		FeedSubscribesErrorListener(TabHomeFragmentActivity activity) {
		}
	}

	/** The subscriptions were saved: the dialog closes; a refused save shows why. */
	static class SaveSubscribesListener implements Response.Listener<JSONObject> {
		final TabHomeFragmentActivity activity;

		SaveSubscribesListener(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			if (response.optInt("status", -1) == 0) {
				// The save button lives in regTagDialog, so in the flow from that button the
				// dialog exists.
				activity.regTagDialog.dismiss();
			} else {
				ToastUtils.show(response.optString("msg"));
			}
		}
	}

	static class SaveSubscribesErrorListener implements Response.ErrorListener {
		SaveSubscribesErrorListener(TabHomeFragmentActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.show("保存失败，请重试");
		}
	}

	/** The unread letters and notices of the message centre: the letters tab's badge. */
	static class MessageCentreListener implements Response.Listener<JSONObject> {
		final TabHomeFragmentActivity activity;

		MessageCentreListener(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			int count = unreadCount(response);
			// -1 marks a refused reply; the last known pendingCount is kept.
			if (count >= 0) {
				activity.pendingCount = count;
				activity.refreshMessageBadge();
			}
		}
	}

	static class MessageCentreErrorListener extends LoggedErrorListener {
		MessageCentreErrorListener(TabHomeFragmentActivity activity) {
		}
	}

	/** Unread views of the user's resume: kept, and the mine tab's badge shown while there are any. */
	static class ResumeUnreadListener implements Response.Listener<JSONObject> {
		final TabHomeFragmentActivity activity;

		ResumeUnreadListener(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			int count = unreadCount(response);
			// Stops on a refused reply, or while feedBadge is not yet built.
			if (count < 0 || activity.feedBadge == null) {
				return;
			}
			// The count is also stored in UNREAD_COUNT. A count of 0 hides the badge only while
			// FEED_BADGE is empty, so that preference keeps the dot visible.
			PrefsUtil.putInt(PrefsUtil.UNREAD_COUNT, count);
			activity.feedUnreadCount = count;
			if (count > 0) {
				activity.feedBadge.show();
			} else if (TextUtils.isEmpty(PrefsUtil.get(PrefsUtil.FEED_BADGE, ""))) {
				activity.feedBadge.hide();
			}
		}
	}

	static class ResumeUnreadErrorListener extends LoggedErrorListener {
		ResumeUnreadErrorListener(TabHomeFragmentActivity activity) {
		}
	}

	/** New friends to see: the connections tab's badge. */
	static class NewFriendTriggerListener implements Response.Listener<JSONObject> {
		final TabHomeFragmentActivity activity;

		NewFriendTriggerListener(TabHomeFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			int count = unreadCount(response);
			// Shows the friend badge for any positive count and hides it for 0; a refused reply
			// changes nothing.
			if (count >= 0 && activity.tabRadioGroup != null) {
				activity.setBadgeVisible(count > 0);
			}
		}
	}

	static class NewFriendTriggerErrorListener extends LoggedErrorListener {
		NewFriendTriggerErrorListener(TabHomeFragmentActivity activity) {
		}
	}

	/** The push acknowledgement was taken; nothing to show. */
	static class PushCallbackListener implements Response.Listener<String> {
		PushCallbackListener(TabHomeFragmentActivity activity) {
		}

		@Override
		public void onResponse(String response) {
		}
	}

	static class PushCallbackErrorListener extends LoggedErrorListener {
		PushCallbackErrorListener(TabHomeFragmentActivity activity) {
		}
	}

	/** The user's push settings: whether notifications sound, which the push receivers read. */
	static class PushSettingListener implements Response.Listener<NotificationSettingsFormResult> {
		PushSettingListener(TabHomeFragmentActivity activity) {
		}

		@Override
		public void onResponse(NotificationSettingsFormResult result) {
			// A failed or empty result leaves the stored sound setting as it was.
			if (!result.isError() && result.data != null) {
				PrefsUtil.putBoolean(PrefsUtil.NOTIFICATION_SOUND, result.data.soundOn);
			}
		}
	}

	static class PushSettingErrorListener extends LoggedErrorListener {
		PushSettingErrorListener(TabHomeFragmentActivity activity) {
		}
	}

	/**
	 * A card's info from the server: the reply's data object under key is copied into the card's
	 * part (the card itself or its userInfo), the card goes back into the message's extBody, and
	 * the chat redraws when it is open.
	 */
	static class CardInfoListener implements Response.Listener<JSONObject> {
		final String key;
		final JSONObject part;
		final JSONObject card;
		final EMMessage message;
		final ChatMessageAdapter adapter;

		CardInfoListener(String key, JSONObject part, JSONObject card, EMMessage message, ChatMessageAdapter adapter) {
			this.key = key;
			this.part = part;
			this.card = card;
			this.message = message;
			this.adapter = adapter;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Example: key "userInfo", with part being the userInfo object inside the card. A
			// reply of {"status":0,"data":{"userInfo":{"name":"x"}}} sets part's name to "x",
			// overwriting any old value. Because optJSONObject returned the object stored in the
			// card, the change also shows in card.toString().
			JSONObject data = response.optJSONObject("data");
			JSONObject info = data == null ? null : data.optJSONObject(key);
			if (response.optInt("status", -1) != 0 || info == null) {
				return;
			}
			try {
				for (Iterator<String> keys = info.keys(); keys.hasNext();) {
					String name = keys.next();
					part.put(name, info.get(name));
				}
			} catch (JSONException e) {
				// A failure partway leaves part partly updated but extBody untouched.
				return;
			}
			message.setAttribute("extBody", card.toString());
			if (adapter != null) {
				// adapter is null for messages from NewMessageReceiver, which only updates the
				// stored message.
				adapter.refresh();
			}
		}
	}

	/** extType 4: a c2c job card. */
	static class CareerCardListener extends CardInfoListener {
		CareerCardListener(JSONObject extObj, EMMessage message, ChatMessageAdapter adapter) {
			// The card and its part are the same object here, so the reply's fields land at the
			// card's top level.
			super("jobInfo", extObj, extObj, message, adapter);
		}
	}

	/** extType 3: a candidate's card. */
	static class CandidateCardListener extends CardInfoListener {
		CandidateCardListener(JSONObject extObj, EMMessage message, ChatMessageAdapter adapter) {
			super("userInfo", extObj, extObj, message, adapter);
		}
	}

	/** extType 6: a career adviser's card; its userInfo gets the adviser's info. */
	static class CareerAdviserCardListener extends CardInfoListener {
		CareerAdviserCardListener(JSONObject userInfoObj, String authKey, EMMessage message, JSONObject extObj,
				ChatMessageAdapter adapter) {
			super("userInfo", userInfoObj, extObj, message, adapter);
		}
	}

	/** extType 5: a user's card with a job; its userInfo gets the user's info. */
	static class UserJobCardListener extends CardInfoListener {
		UserJobCardListener(JSONObject userInfoObj, String authKey, int jobId, int extType, JSONObject jobInfoObj,
				EMMessage message, JSONObject extObj, ChatMessageAdapter adapter) {
			super("userInfo", userInfoObj, extObj, message, adapter);
		}
	}

	/** extType 7 or 8 with jobKind 4: a c2c job card. */
	static class C2cJobCardListener extends CardInfoListener {
		C2cJobCardListener(JSONObject extObj, EMMessage message, ChatMessageAdapter adapter) {
			super("jobInfo", extObj, extObj, message, adapter);
		}
	}

	/** extType 7 or 8: a job card. */
	static class JobCardListener extends CardInfoListener {
		JobCardListener(JSONObject extObj, EMMessage message, ChatMessageAdapter adapter) {
			super("jobInfo", extObj, extObj, message, adapter);
		}
	}

	static class CareerCardErrorListener extends LoggedErrorListener {
	}

	static class CandidateCardErrorListener extends LoggedErrorListener {
	}

	static class CareerAdviserCardErrorListener extends LoggedErrorListener {
	}

	static class UserJobCardErrorListener extends LoggedErrorListener {
	}

	static class C2cJobCardErrorListener extends LoggedErrorListener {
	}

	static class JobCardErrorListener extends LoggedErrorListener {
	}
}
