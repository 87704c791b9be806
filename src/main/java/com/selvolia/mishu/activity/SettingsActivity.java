/*
 * Settings menu: rows open the notification-settings, feedback and about pages, a version row
 * starts an update check, and a quit button leads to a full local logout after a confirm dialog.
 * clearLocalData does the logout. It empties cached preference strings and database tables,
 * cancels notifications, clears the account and token, and logs out of the chat service. It then
 * asks the server to log out without waiting for the reply, broadcasts a close request to other
 * pages and finishes the given activity. The confirm listener then opens the log-in page.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.account.AccountUtils;
import com.selvolia.mishu.manager.NetworkState;
import com.selvolia.mishu.model.LetterBean;
import com.selvolia.mishu.model.OfflineUpLoadCache;
import com.selvolia.mishu.model.Position;
import com.selvolia.mishu.model.QuestionCommentInfo;
import com.selvolia.mishu.model.SysMessageDto;
import com.selvolia.mishu.model.UserSimpleInfo;
import com.selvolia.mishu.model.WenDaInfo;
import com.selvolia.mishu.model.WenDaTodayInfo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.StatusBarUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private TextView versionText;
	private ImageView versionPointView;
	private RelativeLayout checkVersionLayout;

	/**
	 * Shared by all instances. It is set just before StatusBarUtils.checkVersion starts a check,
	 * and while it is true, taps on the version row do nothing. This class never clears it.
	 */
	public static boolean sVersionChecking;

	/** Opens the settings menu. */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingsActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);

		// Update state 0 makes the version row clickable, shows its dot and writes a version
		// label. Any other value disables the row, hides the dot and shows the up-to-date text.
		if (NetworkState.getUpdateState(getApplicationContext()) == 0) {
			checkVersionLayout.setClickable(true);
			checkVersionLayout.setFocusable(true);
			versionPointView.setVisibility(View.VISIBLE);
			versionText.setText("V2.10.0");
		} else {
			checkVersionLayout.setClickable(false);
			checkVersionLayout.setFocusable(false);
			versionPointView.setVisibility(View.GONE);
			versionText.setText("已是最新版本");
		}
	}

	private void initViews() {
		checkVersionLayout = ViewFinder.findRelativeLayout(this,R.id.check_version);
		checkVersionLayout.setOnClickListener(this);
		findViewById(R.id.notification).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.ll_aboutus).setOnClickListener(this);
		findViewById(R.id.btn_quit).setOnClickListener(this);

		versionPointView = ViewFinder.findImageView(this,R.id.version_point_iv);
		versionText = (TextView) findViewById(R.id.version_tv);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.notification:
			MobclickAgent.onEvent(this, "install_page", this.getString(R.string.install_page));
			openNotificationSettings();
			break;
		case R.id.feedback:
			MobclickAgent.onEvent(this, "install_page", this.getString(R.string.install_page));
			openFeedback();
			break;
		case R.id.check_version:
			MobclickAgent.onEvent(this, "install_page", this.getString(R.string.install_page));

			if (!sVersionChecking) {
				sVersionChecking = true;
				StatusBarUtils.checkVersion(this, true);
			}
			break;
		case R.id.ll_aboutus:
			MobclickAgent.onEvent(this, "install_page", this.getString(R.string.install_page));
			openAboutUs();
			break;
		case R.id.btn_quit:
			MobclickAgent.onEvent(this, "install_page", this.getString(R.string.install_page));
			confirmLogout(this);
			break;
		default:
			break;
		}
	}

	private void openNotificationSettings() {
		Intent intent = new Intent(this, SettingNotificationActivity.class);
		startActivity(intent);
		// Each page opened from here uses the enter animation right after startActivity.
		ActivityUtils.animateEnter(this);
	}

	private void openFeedback() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
		ActivityUtils.animateEnter(this);
	}

	private void openAboutUs() {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
		ActivityUtils.animateEnter(this);
	}

	@Override
	public void onResume() {
		// The action bar is set up before the superclass call on every resume.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "设置", true, false, R.layout.activity_actionbar_none);
		super.onResume();
	}

	/**
	 * 确认是否退出登录
	 */
	private void confirmLogout(final Context context) {
		// Passes this activity as the context, which meets clearLocalData's need for an Activity.
		ToastUtils.showConfirmDialog(context, "是否退出登录", "取消", "退出", new LogoutCancelListener(this),
				new LogoutConfirmListener(this, context), true);
	}

	/**
	 * The context must be an Activity, because it is cast for ListViewUtils and finished at the
	 * end. Each try block below protects only its own group of steps: a failure while clearing
	 * preferences or any table skips the rest of that group, and notification cancelling and the
	 * chat logout are guarded the same way. The account, token, unread-count, server-request and
	 * broadcast steps run unguarded.
	 */
	public static void clearLocalData(final Context context) {
		// 清除本地数据
		try {

			// Cached strings are replaced with empty ones rather than removed. The push flag
			// becomes false, and the selected name and index reset to empty and -1.
			PrefsUtil.putString(PrefsUtil.USER_INFO_CACHE, "");
			PrefsUtil.putString(PrefsUtil.RESUME_CACHE, "");
			PrefsUtil.putString(PrefsUtil.CONNECTION_CACHE, "");
			PrefsUtil.putString(PrefsUtil.POSITION_CACHE, "");

			PrefsUtil.putString("feedCache", "");
			PrefsUtil.putString(PrefsUtil.MESSAGE_CACHE, "");

			PrefsUtil.putString(PrefsUtil.WENDA_LIST_CACHE, "");
			PrefsUtil.putString(PrefsUtil.WENDA_TODAY_CACHE, "");
			PrefsUtil.putString(PrefsUtil.WENDA_HOT_CACHE, "");
			PrefsUtil.putString(PrefsUtil.WENDA_QUESTION_CACHE, "");
			PrefsUtil.putString(PrefsUtil.WENDA_ANSWER_CACHE, "");
			PrefsUtil.putString(PrefsUtil.WENDA_COMMENT_CACHE, "");
			PrefsUtil.putString(PrefsUtil.DRAFT_CACHE, "");
			PrefsUtil.putBoolean(PrefsUtil.PUSH_ENABLED, false);
			ActionBarHelper.setSelectedName("");
			ActionBarHelper.setSelectedIndex(-1);

			// 清除数据库中保存的各种缓存
			List<Position> list = Query.all(Position.class).get().asList();
			if (!list.isEmpty()) {

				new ModelList<Position>(list).deleteAll();
			}

			List<LetterBean.PriMsg> list2 = Query.all(LetterBean.PriMsg.class).get().asList();

			if (!list2.isEmpty()) {

				new ModelList<LetterBean.PriMsg>(list2).deleteAll();
			}

			// 问答系列

			List<QuestionCommentInfo> list3 = Query.all(QuestionCommentInfo.class).get().asList();
			if (!list3.isEmpty()) {
				new ModelList<QuestionCommentInfo>(list3).deleteAll();
			}

			List<WenDaInfo> list4 = Query.all(WenDaInfo.class).get().asList();
			if (!list4.isEmpty()) {
				new ModelList<WenDaInfo>(list4).deleteAll();
			}

			List<WenDaTodayInfo> list5 = Query.all(WenDaTodayInfo.class).get().asList();
			if (!list5.isEmpty()) {
				new ModelList<WenDaTodayInfo>(list5).deleteAll();
			}

			// 离线上传缓存删除
			List<OfflineUpLoadCache> list6 = Query.all(OfflineUpLoadCache.class).get().asList();
			if (!list6.isEmpty()) {
				new ModelList<OfflineUpLoadCache>(list6).deleteAll();
			}

			// 系统通知缓存删除

			List<SysMessageDto> list7 = Query.all(SysMessageDto.class).get().asList();
			if (!list7.isEmpty()) {
				new ModelList<SysMessageDto>(list7).deleteAll();
			}

			// 用户信息缓存删除

			List<UserSimpleInfo> list8 = Query.all(UserSimpleInfo.class).get().asList();
			if (!list8.isEmpty()) {
				new ModelList<UserSimpleInfo>(list8).deleteAll();
			}
		} catch (Exception e) {
			Logger.debug("退出登录删除数据库 Exception :: " + e.getMessage());
			e.printStackTrace();
		}

		try {

			// 清除通知栏的所有通知
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes every notification this app has posted from the status bar.
			manager.cancelAll();
		} catch (Exception e) {
			Logger.debug("删除所有notificaTION Exception :: " + e.getMessage());
			e.printStackTrace();
		}

		// The account and token are cleared before the server logout request below is sent.
		AccountUtils.clearAccount(context);
		ActionBarHelper.setUserToken("");

		PrefsUtil.putInt(PrefsUtil.UNREAD_COUNT, 0);

		try {
			EMChatManager.getInstance().logout();

			// The home tab is finished only when its static instance is set.
			if (TabHomeFragmentActivity.activeInstance != null) {
				TabHomeFragmentActivity.activeInstance.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListViewUtils.release((Activity) context);
		ListViewUtils.setLoggedIn(context, false);

		HashMap<String, Object> requestParam = new HashMap<String, Object>();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The user id comes from the default shared preferences; when it is missing, an empty b_id
		// is sent.
		String userId = preferences.getString("user_id", "");
		requestParam.put("b_id", userId);

		// Both listeners only log, so the local logout never waits on or depends on this reply.
		ApiClient.request("/a/n/auth/logout.json", requestParam, new LogoutSuccessListener(), new LogoutErrorListener());

		// 发广播通知其他页面关闭
		Intent intent3 = new Intent("tag_close_app");
		// Only receivers registered at runtime get this broadcast; receivers declared in the
		// manifest are not started for it.
		intent3.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(intent3);

		((Activity) context).finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** "取消": the dialog only closes. */
	static class LogoutCancelListener implements View.OnClickListener {
		/**
		 * Keeps nothing from the activity it is given.
		 */
		LogoutCancelListener(SettingsActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** "退出": the local logout, then the log-in page. */
	static class LogoutConfirmListener implements View.OnClickListener {
		private final Context context;

		LogoutConfirmListener(SettingsActivity activity, Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// clearLocalData finishes the context first; calling startActivity on a finishing
			// activity still launches LoginActivity.
			clearLocalData(context);
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	/** The server's side of the logout: nothing waits for it. */
	static class LogoutSuccessListener implements Response.Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			// The reply is only logged.
			Logger.debug("logout :: " + response);
		}
	}

	static class LogoutErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.debug("logout failed :: " + error);
		}
	}
}
