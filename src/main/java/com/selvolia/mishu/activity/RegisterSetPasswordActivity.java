/*
 * Second registration step: the user proves the mobile number and sets a password, by either of
 * two paths. With an SMS code, the send button starts a 60-second lockout and requests a code; OK
 * becomes usable once both fields hold text, and submitRegister checks the password length and
 * registers, after which the login helpers take over. With an uplink SMS, tapping the shown number
 * opens the SMS app with the number's last four digits as the body; back in onResume, message 101
 * is scheduled one second later, and the handler calls checkSentMo. checkSentMo polls sent-mo
 * until the server confirms, which opens SetPasswordActivity, or until two checks fail, which
 * offers to send again. smsSent, checkCount, isSentMo and activityDestroyed are shared between the
 * activity, its handler and the listeners.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.net.result.MoResult;
import com.selvolia.mishu.net.result.SendValidateResult;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.util.DensityUtil;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

public class RegisterSetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "mobile" extra; it goes into every request and supplies the SMS suffix.
	 */
	String mobile;

	Button sendCodeButton;

	EditText validateCodeEdit, newPasswordEdit;

	Button okButton;

	private TextView msgContent, msgNum;

	private ImageView togglePasswordButton;

	Handler handler;

	private boolean passwordVisible = false;

	LoadingDialog loadingDialog;

	/**
	 * Set to true only by SentMoSuccessListener; once true, the resend dialog at the end of a
	 * round of checks is not shown.
	 */
	boolean isSentMo = false;

	/**
	 * The last four characters of mobile; it stays null when mobile is empty or shorter than four
	 * characters, since the substring call then throws and the exception is caught.
	 */
	private String mobileSuffix;

	/**
	 * The number the uplink SMS goes to, read from the "moNumber" extra; it is shown on screen and
	 * opens the SMS app when tapped.
	 */
	private String moNumber;

	/**
	 * Set once the SMS app is launched. onResume clears it when it schedules the check, so only
	 * the return from the SMS app starts one.
	 */
	private boolean smsSent = false;

	/** Set in onDestroy; pending checks stop once it is true. */
	private boolean activityDestroyed = false;

	/**
	 * Counts the sent-mo requests in the current round; checkSentMo resets it to 0 when the round
	 * ends after two requests.
	 */
	private int checkCount = 0;

	/**
	 * Replaced by a new timer on each startCountDown call.
	 */
	private CountDownTimer countDownTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before anything can schedule message 101.
		handler = new SmsCountdownHandler(this);
		moNumber = getIntent().getStringExtra("moNumber");
		Logger.debug("moNumber num :: " + moNumber);
		setContentView(R.layout.register_set_password);

		ViewUtils.setupRootView(findViewById(R.id.screen), this);

		initViews();

	}

	private void initViews() {

		msgContent = ViewFinder.findTextView(this, R.id.msg_content);
		msgNum = ViewFinder.findTextView(this, R.id.msg_num);
		msgNum.setText(moNumber);
		msgNum.setOnClickListener(this);

		validateCodeEdit = ViewFinder.findEditText(this, R.id.setpwd_et_validate_code);
		newPasswordEdit = ViewFinder.findEditText(this, R.id.setpwd_et_newpassword);

		sendCodeButton = ViewFinder.findButton(this, R.id.setpwd_btn_send_code);

		sendCodeButton.setOnClickListener(this);

		togglePasswordButton = ViewFinder.findImageView(this, R.id.setpwd_new_password_clean);
		togglePasswordButton.setOnClickListener(this);

		okButton = ViewFinder.findButton(this, R.id.setpwd_ok);
		okButton.setOnClickListener(this);

		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("mobile") != null)
			mobile = getIntent().getExtras().getString("mobile");

		if (!TextUtils.isEmpty(mobile)) {

			try {
				// For a mobile of "12345678" the suffix is "5678".
				mobileSuffix = mobile.substring(mobile.length() - 4, mobile.length());
			} catch (Exception e) {
				Logger.debug("RegisterSetPasswordActivity mobile.substring Exception :: " + e.getMessage());
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(moNumber)) {
			msgContent.setText("请编辑短信：" + mobileSuffix);
			SpannableStringBuilder style = new SpannableStringBuilder(msgContent.getText().toString());
			// The span starts after the prefix, so only the suffix is colored: with the
			// 6-character prefix and a four-digit suffix it covers characters 6 to 10.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_text_selected_background)), "请编辑短信：".length(), style.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msgContent.setText(style);
		}

		loadingDialog = new LoadingDialog(this, "请稍候...");

		// The countdown starts as soon as the screen opens, so the send-code button stays disabled
		// for the first 60 seconds.
		startCountDown();

		// OK starts disabled; the two text watchers enable it once both fields hold text.
		okButton.setBackgroundResource(R.drawable.button_no_focuse);
		okButton.setClickable(false);
		okButton.setFocusable(false);

		validateCodeEdit.addTextChangedListener(new ValidateCodeWatcher(this));
		newPasswordEdit.addTextChangedListener(new PasswordWatcher(this));
	}

	private void sendSmsToMo(String number, String mobileSuffix) {
		// The flag is set before the SMS app opens, so the onResume that runs on the way back sees
		// it and starts the checks.
		smsSent = true;
		Uri uri = Uri.parse("smsto:" + number);
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		// The "sms_body" extra fills in the suffix as the message text.
		smsIntent.putExtra("sms_body", mobileSuffix);
		startActivity(smsIntent);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.screen:
			ListViewUtils.hideKeyboardFrom(this, v);
			break;
		case R.id.setpwd_btn_send_code:

			MobclickAgent.onEvent(this, "setpassword_page", getString(R.string.setpassword_page));

			try {
				// The timer starts before the request, so the button locks even when the request
				// fails.
				startCountDown();
				requestVerifyCode();

				ListViewUtils.hideKeyboard(this);
			} catch (Exception e) {
			}
			break;
		case R.id.setpwd_new_password_clean:
			// switches the password field between visible and hidden text
			if (newPasswordEdit.getInputType() == 128) {
				newPasswordEdit.setInputType(129);
				togglePasswordButton.setBackgroundResource(R.drawable.no_see);
			} else {
				newPasswordEdit.setInputType(128);
				togglePasswordButton.setBackgroundResource(R.drawable.yes_see);
			}
			// Puts the cursor back at the end of the text after the input type changes.
			newPasswordEdit.setSelection(newPasswordEdit.getText().length());

			break;
		case R.id.setpwd_ok:
			EventTracker.track(this, "c", "C000000247");
			submitRegister();

			MobclickAgent.onEvent(this, "setpassword_page", getString(R.string.setpassword_page));
			break;
		case R.id.msg_num:
			EventTracker.track(this, "c", "C000000248");
			sendSmsToMo(moNumber, mobileSuffix);
			break;

		default:
			break;
		}
	}

	private void requestVerifyCode() {

		// Both the success listener and the error listener dismiss this dialog.
		loadingDialog.startLoading();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);

		ApiClient.request("/a/n/auth/send-mobile-verifycode.json", params, new VerifyCodeSuccessListener(this), new VerifyCodeErrorListener(this));
	}

	private void submitRegister() {

		// The loading dialog starts only once both fields pass validation.

		String verifyCode = validateCodeEdit.getText().toString();
		String passwd = newPasswordEdit.getText().toString();

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToast(RegisterSetPasswordActivity.this, getString(R.string.verifycode_not_null));
		} else if (TextUtils.isEmpty(passwd)) {
			ToastUtils.showToast(RegisterSetPasswordActivity.this, "密码不能为空");
		} else {
			// The length is counted in characters: 5 gets the length toast, 6 and 16 are sent, 17
			// gets the toast.
			if (passwd.length() >= 6 && passwd.length() <= 16) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", mobile);
				params.put("verifyCode", verifyCode);
				params.put("passwd", passwd);
				params.put("passwdType", "1");
				loadingDialog.startLoading();
				ApiClient.request("/a/n/auth/register-by-cellphone.json", params, new RegisterSuccessListener(this), new RegisterErrorListener(this));
			} else {
				ToastUtils.showToast(RegisterSetPasswordActivity.this, "密码长度为6 - 16位");
			}
		}

	}

	@Override
	public void onResume() {

		// after returning from the SMS app, check whether the message was received
		if (smsSent) {
			// The first check runs one second after the return. Clearing the flag here means later
			// resumes that did not follow a trip to the SMS app start no check.
			handler.sendEmptyMessageDelayed(101, 1000L);
			smsSent = false;
		}
		ActionBarHelper.setup(this, getSupportActionBar(), "设置密码", true, false, R.layout.activity_actionbar_none);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The flag is set first because a sent-mo reply that arrives after removeMessages can
		// still post 101; the handler then drops it.
		activityDestroyed = true;
		if (handler != null) {
			handler.removeMessages(101);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateBack(this);
		}

		return super.onKeyDown(keyCode, event);
	}

	private void startCountDown() {

		try {
			// 60 000 ms in total with a tick every 1000 ms.
			countDownTimer = new SmsCountDownTimer(this, 60 * 1000, 1000);
			countDownTimer.start();
		} catch (Exception e) {
		}

	}

	/**
	 * One round of checks: count 0 sends a request and becomes 1; a failed reply schedules 101, so
	 * count 1 sends another request and becomes 2; after another failure count 2 resets to 0 and,
	 * if the SMS is unconfirmed, shows the resend dialog instead of a third request.
	 */
	final void checkSentMo() {

		Logger.info("checkAuthSentMo ... checkCount ：： " + checkCount + ",isSentMo :: " + isSentMo);
		// after two checks without a confirmed message, ask the user to send it again
		if (checkCount == 2) {
			checkCount = 0;
			if (!isSentMo) {
				// Confirming opens the SMS app again, which sets smsSent, so the next onResume
				// starts a fresh round with checkCount at 0.
				ToastUtils.showConfirmDialog(mContext, "编辑短信注册失败，请重新发送短信", "取消", "确定", new ResendCancelListener(this), new ResendConfirmListener(this), true);
			}
		} else {
			checkCount++;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", mobile);
			ApiClient.request("/a/n/auth/sent-mo.json", params, new SentMoSuccessListener(this), new SentMoErrorListener(this));
		}

	}
	@Override
	public String getTraceCode() {
		return "P000000190";
	}

	/** Message 101: check again whether the uplink SMS has arrived. */
	static class SmsCountdownHandler extends Handler {
		private final RegisterSetPasswordActivity activity;

		SmsCountdownHandler(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages posted after onDestroy are ignored here, so checkSentMo never runs on a
			// destroyed activity.
			if (msg.what == 101 && !activity.activityDestroyed) {
				activity.checkSentMo();
			}
		}
	}

	/** OK works once the code and the password hold text. */
	static class ValidateCodeWatcher implements TextWatcher {
		final RegisterSetPasswordActivity activity;

		ValidateCodeWatcher(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both watchers run this same check whichever field changed: code "1234" with an empty
			// password leaves OK disabled, and typing a first password character enables it.
			boolean filled = activity.validateCodeEdit.getText().length() > 0 && activity.newPasswordEdit.getText().length() > 0;
			activity.okButton.setBackgroundResource(filled ? R.drawable.button_selector : R.drawable.button_no_focuse);
			activity.okButton.setClickable(filled);
			activity.okButton.setFocusable(filled);
		}
	}

	/**
	 * Uses exactly the same check as its parent; it is attached to the password field.
	 */
	static class PasswordWatcher extends ValidateCodeWatcher {
		PasswordWatcher(RegisterSetPasswordActivity activity) {
			super(activity);
		}
	}

	static class VerifyCodeSuccessListener implements Response.Listener<SendValidateResult> {
		private final RegisterSetPasswordActivity activity;

		VerifyCodeSuccessListener(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(SendValidateResult result) {
			activity.loadingDialog.dismiss();
			// The "code sent" toast appears only when DensityUtil.checkResult accepts the result;
			// the dialog closes in either case.
			if (DensityUtil.checkResult(activity, result)) {
				ToastUtils.showToast(activity, "验证码已发送");
			}
		}
	}

	/** No reply (network, server error); also used for the registration request. */
	static class VerifyCodeErrorListener implements Response.ErrorListener {
		private final RegisterSetPasswordActivity activity;

		VerifyCodeErrorListener(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismiss();
			ToastUtils.showToast(activity, activity.getString(R.string.auth_request_fail));
		}
	}

	static class RegisterErrorListener extends VerifyCodeErrorListener {
		RegisterErrorListener(RegisterSetPasswordActivity activity) {
			super(activity);
		}
	}

	/** Registered and logged in: the new user goes on to fill in the profile. A refusal shows the server's message. */
	static class RegisterSuccessListener implements Response.Listener<UserLoginResult> {
		private final RegisterSetPasswordActivity activity;

		RegisterSuccessListener(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(UserLoginResult result) {
			activity.loadingDialog.dismiss();
			// Registration goes no further if checkResult rejects the result or it carries no
			// data; the dialog is already dismissed either way.
			if (!DensityUtil.checkResult(activity, result) || result.data == null) {
				return;
			}
			// keepUser runs before openNext, and the third argument passed is true.
			LoginActivity.LoginSuccessCallback.keepUser(activity, result);
			LoginActivity.LoginSuccessCallback.openNext(activity, result.data, true);
		}
	}

	/** "Send again": opens the SMS app once more. */
	static class ResendConfirmListener implements View.OnClickListener {
		private final RegisterSetPasswordActivity activity;

		ResendConfirmListener(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.sendSmsToMo(activity.moNumber, activity.mobileSuffix);
		}
	}

	/** The dialog closes; the user may enter the SMS code instead. */
	static class ResendCancelListener implements View.OnClickListener {
		ResendCancelListener(RegisterSetPasswordActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** The uplink SMS arrived: the number is proven and the user sets a password; else check again a bit later. */
	static class SentMoSuccessListener implements Response.Listener<MoResult> {
		private final RegisterSetPasswordActivity activity;

		SentMoSuccessListener(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(MoResult result) {
			// All three conditions must hold; in any other case the check is scheduled again and
			// the next tick either sends another request or ends the round.
			if (DensityUtil.isSuccess(activity, result) && result.data != null && result.data.isSentMo) {
				activity.isSentMo = true;
				Intent intent = new Intent(activity, SetPasswordActivity.class);
				intent.putExtra("mobile", activity.mobile);
				activity.startActivity(intent);
				ActivityUtils.applyEnterAnimation(activity);
				return;
			}
			activity.handler.sendEmptyMessageDelayed(101, 1000L);
		}
	}

	static class SentMoErrorListener implements Response.ErrorListener {
		private final RegisterSetPasswordActivity activity;

		SentMoErrorListener(RegisterSetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed request counts toward the two checks too, because checkSentMo raised
			// checkCount before sending it.
			activity.handler.sendEmptyMessageDelayed(101, 1000L);
		}
	}

	/** The send-code button shows the seconds left and stays off until the end. */
	static class SmsCountDownTimer extends CountDownTimer {
		private final RegisterSetPasswordActivity activity;

		SmsCountDownTimer(RegisterSetPasswordActivity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds are rounded down by integer division: 59 999 ms left shows "59秒后重发".
			activity.sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
			activity.sendCodeButton.setBackgroundResource(R.drawable.button_no_focuse);
			activity.sendCodeButton.setClickable(false);
			activity.sendCodeButton.setFocusable(false);
		}

		@Override
		public void onFinish() {
			// At the end the button gets its "send again" label back and is enabled again.
			activity.sendCodeButton.setText("重新获取");
			activity.sendCodeButton.setBackgroundResource(R.drawable.button_selector);
			activity.sendCodeButton.setClickable(true);
			activity.sendCodeButton.setFocusable(true);
		}
	}
}
