/*
 * Shows and edits the user's push-notification preferences: eight on/off switches plus a begin and
 * end time of day. onCreate starts a request for the stored settings, and its reply handler fills
 * the switches, time labels and hour and minute fields through showPushSettings. Row taps flip
 * switches, and the two time rows open pickers whose listeners write the hour and minute fields
 * and then validate them. The save button posts the displayed times and every switch as 1 or 0,
 * and a successful reply closes the page. A logout broadcast, registered in onCreate and released
 * in onDestroy, also closes it.
 */
package com.selvolia.mishu.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.NotificationSettingsForm;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.DateFormatter;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SettingNotificationActivity extends SherlockActivity implements View.OnClickListener {
	private TextView beginTimeView;
	private TextView endTimeView;
	/**
	 * Whatever their ids suggest, notificationRow opens the begin-time picker (dialog 1) and
	 * feedbackRow opens the end-time picker (dialog 2).
	 */
	private RelativeLayout notificationRow, feedbackRow;
	/**
	 * Each box mirrors one 0/1 flag of the stored settings: showPushSettings sets them and
	 * savePushSettings reads them back.
	 */
	private CheckBox renmaiCheck, letterCheck, viewResumeCheck, applyStatusCheck, feedsCheck, secretaryCheck, systemCheck;

	/**
	 * Loaded and saved like the other boxes, but initViews attaches no row click to it.
	 */
	CheckBox soundCheck;
	/**
	 * Each picker callback writes its pair before validation runs, and showPushSettings overwrites
	 * all four from the load reply; onCreateDialog seeds the pickers from them.
	 */
	int beginHour, beginMinute, endHour, endMinute; // 开始时间的 小时，分钟 结束时间的 小时，分钟

	Calendar beginCalendar = Calendar.getInstance(Locale.CHINA), endCalendar = Calendar.getInstance(Locale.CHINA);

	/**
	 * Registered once, in loadPushSettings, and unregistered once, in onDestroy, so registration
	 * must stay a single call per activity.
	 */
	private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// The request runs asynchronously, and its reply calls showPushSettings, which uses the
		// views that initViews binds next; the reply must therefore be handled after onCreate
		// returns.
		loadPushSettings();
		initViews();
	}

	private void loadPushSettings() {

		// Success goes to PushSettingsLoadListener; failure only shows a toast and leaves the
		// views as laid out.
		ApiClient.request("/a/t/user/my-push-setting.json", new HashMap<String, Object>(), new PushSettingsLoadListener(this),
				new PushSettingsErrorListener(this));

		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action makes LogoutReceiver finish this page.
		filter.addAction("tag_quit_login");
		registerReceiver(logoutReceiver, filter);
	}

	private void initViews() {
		beginTimeView = (TextView) findViewById(R.id.btn_begin_time);
		endTimeView = (TextView) findViewById(R.id.btn_end_time);

		notificationRow = (RelativeLayout) findViewById(R.id.notification);

		feedbackRow = (RelativeLayout) findViewById(R.id.feedback);

		notificationRow.setOnClickListener(this);

		feedbackRow.setOnClickListener(this);

		// 推送设置
		renmaiCheck = ViewFinder.findCheckBox(this,R.id.chk_renmai);
		letterCheck = ViewFinder.findCheckBox(this,R.id.chk_letter);
		viewResumeCheck = ViewFinder.findCheckBox(this,R.id.chk_view_resume);
		applyStatusCheck = ViewFinder.findCheckBox(this,R.id.chk_yingpin_status_push);
		feedsCheck = ViewFinder.findCheckBox(this,R.id.chk_feeds);
		secretaryCheck = ViewFinder.findCheckBox(this,R.id.chk_secretary_notice);
		systemCheck = ViewFinder.findCheckBox(this,R.id.chk_system_notice);
		soundCheck = ViewFinder.findCheckBox(this,R.id.chk_sound_notice);

		// The whole row is clickable, and onClick flips the matching box, so tapping the label
		// area also toggles it.
		ViewFinder.findRelativeLayout(this,R.id.rl_renmai).setOnClickListener(this);
		ViewFinder.findRelativeLayout(this,R.id.rl_letter).setOnClickListener(this);
		ViewFinder.findRelativeLayout(this,R.id.rl_view_resume).setOnClickListener(this);
		ViewFinder.findRelativeLayout(this,R.id.rl_yingpin_status_push).setOnClickListener(this);
		ViewFinder.findRelativeLayout(this,R.id.rl_feeds).setOnClickListener(this);
		ViewFinder.findRelativeLayout(this,R.id.rl_secretary_notice).setOnClickListener(this);
		ViewFinder.findRelativeLayout(this,R.id.rl_system_notice).setOnClickListener(this);

		((Button) findViewById(R.id.btn_setting)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Records the click for tracing before it is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.rl_feeds:

			// The feeds row logs an open or close event matching the new state. The other rows
			// differ: renmai, view-resume and apply-status log only when turning on, the letter
			// row logs on every tap, and the secretary and system rows log nothing.
			if (feedsCheck.isChecked()) {
				MobclickAgent.onEvent(SettingNotificationActivity.this, "newnotice_page", this.getString(R.string.umeng_dynamic_close));
				feedsCheck.setChecked(false);
			} else {
				MobclickAgent.onEvent(SettingNotificationActivity.this, "newnotice_page", this.getString(R.string.umeng_dynamic_open));
				feedsCheck.setChecked(true);
			}
			break;
		case R.id.rl_renmai:

			if (renmaiCheck.isChecked()) {
				renmaiCheck.setChecked(false);
			} else {
				MobclickAgent.onEvent(this, "newnotice_page", this.getString(R.string.newnotice_page));
				renmaiCheck.setChecked(true);
			}
			break;
		case R.id.rl_letter:
			MobclickAgent.onEvent(this, "notice_page", this.getString(R.string.notice_page));

			if (letterCheck.isChecked()) {
				letterCheck.setChecked(false);
			} else {
				letterCheck.setChecked(true);
			}
			break;
		case R.id.rl_view_resume:
			if (viewResumeCheck.isChecked()) {
				viewResumeCheck.setChecked(false);
			} else {
				MobclickAgent.onEvent(this, "newnotice_page", this.getString(R.string.newnotice_page));
				viewResumeCheck.setChecked(true);
			}
			break;
		case R.id.rl_yingpin_status_push:
			if (applyStatusCheck.isChecked()) {
				applyStatusCheck.setChecked(false);
			} else {
				MobclickAgent.onEvent(this, "newnotice_page", this.getString(R.string.newnotice_page));
				applyStatusCheck.setChecked(true);
			}

			break;
		case R.id.rl_secretary_notice:
			if (secretaryCheck.isChecked()) {
				secretaryCheck.setChecked(false);
			} else {
				secretaryCheck.setChecked(true);
			}
			break;
		case R.id.rl_system_notice:
			if (systemCheck.isChecked()) {
				systemCheck.setChecked(false);
			} else {
				systemCheck.setChecked(true);
			}
			break;
		// Ids 1 and 2 are resolved to the begin and end pickers in onCreateDialog.
		case R.id.notification:
			showDialog(1);
			break;
		case R.id.feedback:
			showDialog(2);
			break;
		// Only sends the request; nothing is stored locally, and the page stays open until the
		// reply arrives.
		case R.id.btn_setting:
			savePushSettings();
		default:
			break;
		}
	}

	/**
	 * Android calls this only the first time each id is passed to showDialog and reuses that
	 * dialog afterwards, so each picker is built from the hour and minute held at its first
	 * opening.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			MobclickAgent.onEvent(this, "notice_page", this.getString(R.string.notice_page));
			// The last argument requests a 24-hour picker, matching the HH:mm labels.
			dialog = new TimePickerDialog(this, new BeginTimePickedListener(this), beginHour, beginMinute, true);
			break;
		case 2:
			MobclickAgent.onEvent(this, "notice_page", this.getString(R.string.notice_page));
			dialog = new TimePickerDialog(this, new EndTimePickedListener(this), endHour, endMinute, true);
			break;
		}
		// Any id other than 1 or 2 returns null.
		return dialog;
	}

	/**
	 * Runs after BeginTimePickedListener stores the pick. Both times are formatted and compared as
	 * HH:mm. If the check reports the begin at or after the end, a toast says so and beginTimeView
	 * keeps its old text; otherwise the label takes the new time. With the end at 18:00, a pick of
	 * 19:30 gets the toast, and a pick of 09:00 updates the label.
	 */
	final void updateBeginTime() {
		String begin = DateFormatter.formatTime(beginHour, beginMinute);
		String end = DateFormatter.formatTime(endHour, endMinute);
		if (DateFormatter.isAfterOrEqual(begin, end, "HH:mm")) {
			Toast.makeText(this, "开始时间不能大于或等于结束时间", Toast.LENGTH_SHORT).show();
		} else {
			beginTimeView.setText(DateFormatter.formatTime(beginHour, beginMinute));
		}
	}

	/**
	 * Same check as updateBeginTime, run after EndTimePickedListener stores the pick; a rejected
	 * end leaves endTimeView unchanged.
	 */
	final void updateEndTime() {
		String begin = DateFormatter.formatTime(beginHour, beginMinute);
		String end = DateFormatter.formatTime(endHour, endMinute);
		if (DateFormatter.isAfterOrEqual(begin, end, "HH:mm")) {
			Toast.makeText(this, "开始时间不能大于或等于结束时间", Toast.LENGTH_SHORT).show();
		} else {
			endTimeView.setText(DateFormatter.formatTime(endHour, endMinute));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registerReceiver in loadPushSettings.
		unregisterReceiver(logoutReceiver);
	}

	@Override
	public void onResume() {
		// The action bar is set up again on every resume, before the superclass call.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "新消息通知", true, false, R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Parses begin and end as HH:mm and copies their hour and minute into the fields, so "08:30"
	 * gives beginHour 8 and beginMinute 30. It then sets the labels and the switches: a flag equal
	 * to 1 checks its box, and any other value clears it. One try covers every step, so if a parse
	 * throws, the labels and switches after that point keep their previous state.
	 */
	final void showPushSettings(NotificationSettingsForm settings) {
		try {
			Date begin = DateFormatter.parse(settings.getBegin(), "HH:mm");
			beginHour = DateFormatter.getField(begin, Calendar.HOUR_OF_DAY);
			beginMinute = DateFormatter.getField(begin, Calendar.MINUTE);

			Date end = DateFormatter.parse(settings.getEnd(), "HH:mm");
			endHour = DateFormatter.getField(end, Calendar.HOUR_OF_DAY);
			endMinute = DateFormatter.getField(end, Calendar.MINUTE);

			beginTimeView.setText(DateFormatter.formatTime(beginHour, beginMinute));
			endTimeView.setText(DateFormatter.formatTime(endHour, endMinute));

			renmaiCheck.setChecked(settings.getConnection() == 1);
			letterCheck.setChecked(settings.getMessage() == 1);
			viewResumeCheck.setChecked(settings.getViewResume() == 1);
			applyStatusCheck.setChecked(settings.getYpStatusPush() == 1);
			feedsCheck.setChecked(settings.getFeedsPush() == 1);
			secretaryCheck.setChecked(settings.getSecretaryPush() == 1);
			systemCheck.setChecked(settings.getSystemPush() == 1);
			soundCheck.setChecked(settings.getSoundPush() == 1);
		} catch (Exception e) {
		}
	}

	/**
	 * The times are sent as the label text, not as the hour and minute fields, so a pick that was
	 * rejected by validation is not sent. Each box becomes 1 or 0, the reverse of
	 * showPushSettings, under the server's key names used here.
	 */
	private void savePushSettings() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hour_begin", beginTimeView.getText());
		params.put("hour_end", endTimeView.getText());
		params.put("connectionflag", renmaiCheck.isChecked() ? 1 : 0);
		params.put("messageflag", letterCheck.isChecked() ? 1 : 0);
		params.put("viewresumemessageflag", viewResumeCheck.isChecked() ? 1 : 0);
		params.put("applyProcessFlag", applyStatusCheck.isChecked() ? 1 : 0);
		params.put("feedFlag", feedsCheck.isChecked() ? 1 : 0);
		params.put("secretaryNoticeFlag", secretaryCheck.isChecked() ? 1 : 0);
		params.put("sysNoticeFlag", systemCheck.isChecked() ? 1 : 0);
		params.put("soundFlag", soundCheck.isChecked() ? 1 : 0);
		ApiClient.request("/a/t/user/update-push-setting.json", params, new SaveSettingsListener(this),
				new SaveSettingsErrorListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the exit animation; the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A logout elsewhere closes this page. */
	static class LogoutReceiver extends BroadcastReceiver {
		private final SettingNotificationActivity activity;

		LogoutReceiver(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** The stored settings are the reply's data object. */
	static class PushSettingsLoadListener implements Response.Listener<JSONObject> {
		/**
		 * Each listener is a static nested class that holds the activity explicitly and reaches
		 * its package-private members through that reference.
		 */
		private final SettingNotificationActivity activity;

		PushSettingsLoadListener(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A reply without a data object is ignored, and the views keep their defaults.
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				activity.showPushSettings(NotificationSettingsForm.fromJson(data));
			}
		}
	}

	static class PushSettingsErrorListener implements Response.ErrorListener {
		private final SettingNotificationActivity activity;

		PushSettingsErrorListener(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Load failure shows only a toast; the switches stay as laid out, and saving still
			// sends those values.
			Toast.makeText(activity, R.string.network_request_error, Toast.LENGTH_SHORT).show();
		}
	}

	/** The picked begin time is kept, then checked against the end time. */
	static class BeginTimePickedListener implements TimePickerDialog.OnTimeSetListener {
		private final SettingNotificationActivity activity;

		BeginTimePickedListener(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Stores the pick before validating, because updateBeginTime reads these fields.
			activity.beginHour = hourOfDay;
			activity.beginMinute = minute;
			activity.updateBeginTime();
		}
	}

	static class EndTimePickedListener implements TimePickerDialog.OnTimeSetListener {
		private final SettingNotificationActivity activity;

		EndTimePickedListener(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Same order as the begin listener: store the pick first, then validate in
			// updateEndTime.
			activity.endHour = hourOfDay;
			activity.endMinute = minute;
			activity.updateEndTime();
		}
	}

	/** Saved: the page closes; refused: the server's message. */
	static class SaveSettingsListener implements Response.Listener<JSONObject> {
		private final SettingNotificationActivity activity;

		SaveSettingsListener(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Status 0 means saved. A missing status counts as -1 and takes the else branch, which
			// toasts msg, or an empty string when msg is absent.
			if (response.optInt("status", -1) == 0) {
				Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
				// Closes the page the same way the back key does: finish, then the exit animation.
				activity.finish();
				ActivityUtils.animateExit(activity);
			} else {
				Toast.makeText(activity, response.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class SaveSettingsErrorListener implements Response.ErrorListener {
		private final SettingNotificationActivity activity;

		SaveSettingsErrorListener(SettingNotificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Save failure keeps the page open with the current choices.
			Toast.makeText(activity, R.string.network_request_error, Toast.LENGTH_SHORT).show();
		}
	}
}
