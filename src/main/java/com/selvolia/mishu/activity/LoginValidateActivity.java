package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.contacts.ContactRecorder;
import com.selvolia.mishu.contacts.ContactUploader;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.UserLoginModel;
import com.selvolia.mishu.net.param.UserLoginParam;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.SwipeBackUtils;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.Logger;
import com.calrero.swift.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.net.result.UserSaveLoginResult;
import com.selvolia.mishu.util.DensityUtil.PhoneCheckListener;

import android.content.Context;

/**
 * 用户使用手机号码和验证码登陆
 */
public class LoginValidateActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    EditText phoneInput;
    EditText codeInput;
    Button sendCodeButton;
    private Button loginButton;
    private CountDownTimer countDownTimer;
    private ImageView clearButton;
    private UserLoginModel loginModel;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and views are bound before super.onCreate. initViews needs the layout, and
        // its updateButtonStates call sets the initial button state from any prefilled phone.
        setContentView(R.layout.activity_validate_login);
        initViews();
        super.onCreate(savedInstanceState);
        loginModel = new UserLoginModel(this);
        // 禁用滑动
        setSwipeBackEnable(false);
        SwipeBackUtils.setEnabled(this, false);
        // One receiver listens for both close actions. It must stay paired with unregisterReceiver
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter("tag_close_type_1");
        intentFilter.addAction("tag_close_forget_pwd");
        registerReceiver(closeReceiver, intentFilter);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
		ActionBarHelper.setLoginMode(1);
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.et_phone);
		phoneInput.addTextChangedListener(this);

        clearButton = (ImageView) findViewById(R.id.iv_username_clean);
        clearButton.setOnClickListener(this);

		codeInput = (EditText) findViewById(R.id.et_code);
		codeInput.addTextChangedListener(this);

		sendCodeButton = (Button) findViewById(R.id.btnyz);
		sendCodeButton.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		findViewById(R.id.tv_email_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);

		String phone = ActionBarHelper.getSavedPhone();
		// A saved phone is prefilled only when it is non-empty and all digits. setText then
		// triggers afterTextChanged.
		if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
			phoneInput.setText(phone);// 填入输入框
		}

		updateButtonStates();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Taps inside the fast-click window are dropped before any branch, so a double tap cannot
		// send two code or login requests.
		if (DensityUtil.isFastClick())
			return;

		switch (v.getId()) {
			case R.id.iv_username_clean:
				phoneInput.setText("");
				updateButtonStates();
				break;
			case R.id.btnyz:
				// 获取验证码
				if (NetworkUtils.isConnected(LPApplication.getInstance())) {
					try {
						String phone = getPhone();
						// An empty phone sends nothing. Any further checking of the number happens
						// in checkPhone.
						if (!TextUtils.isEmpty(phone)) {
							sendVerifyCode(phone);
							BitmapUtil.hideSoftInput(this);
						}
					} catch (Exception e) {
						Logger.error("Exception=" + e.getMessage());
					}
				} else {
					ToastUtil.show(getString(R.string.common_not_network_message));
				}

				break;
			case R.id.btn_login:
				// 登陆
				if (NetworkUtils.isConnected(LPApplication.getInstance())) {
					 loginByCode();
				} else {
					ToastUtil.show(getString(R.string.common_not_network_message));
				}

				break;
			case R.id.tv_email_login:
                openEmailLogin();
				break;
			case R.id.tv_register:
                openRegister();
				break;
			default:
				break;
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTransitionUtil.exitTransition(this);
			// Back finishes this screen and then ends the whole app process, not just this
			// activity.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	final void openRegister() {// 跳转到注册
		EventTracker.onEvent(this, "c", "C000000245");
		BitmapUtil.hideSoftInput(this);
		ContactRecorder.record(this);
		ContactUploader.upload(this);
		Intent it = new Intent(this, UserRegisterActivity.class);
		it.putExtra("extra_phone", getPhone());
		startActivity(it);
		ActivityTransitionUtil.enterTransition(this);
	}

    private void openEmailLogin() {
        // The typed phone is stored before switching to the other login screen, and this screen
        // then closes.
        ActionBarHelper.savePhone(getPhone());
        ActionBarHelper.openLogin(LoginValidateActivity.this, 0);
        finish();
    }

	private String getPhone() {
		// Returns the raw, untrimmed text. It is null only before the views are bound.
		return phoneInput != null ? phoneInput.getText().toString() : null;
	}

	final String getCode() {
		return codeInput != null ? codeInput.getText().toString() : null;
	}

	private void sendVerifyCode(String phone) {
		DensityUtil.checkPhone(phone, new PhoneCheckCallback(this, phone));
	}

    final void requestLoginCode(final String phoneNum, final String geo, final String smsType, String apiKey) {
        loginModel.sendLoginVerifyCode(phoneNum, geo, smsType, apiKey, new LoginCodeCallback(this));
    }

	private void loginByCode() {
		String phone = getPhone();
		if (!TextUtils.isEmpty(phone)) {
			DensityUtil.checkPhone(phone, new AccountCheckCallback(LoginValidateActivity.this, phone));
		}
	}

    final void passportLogin(String platform, String openId, String loginCredential, String apiKey, String phone) {
        loginModel.passportCodeLogin(platform, openId, loginCredential, phone, apiKey,
                new PassportLoginCallback(this, loginCredential));
    }

	private void loginByAccount(final String phone) {
        UserLoginParam loginParam = new UserLoginParam();
        loginParam.userLogin = phone;
        UserLoginModel accountLogin = new UserLoginModel();
        accountLogin.setParam(this, loginParam);
        accountLogin.doRequest(new AccountLoginCallback(LoginValidateActivity.this, phone));
	}

	/**
	 * A 60-second countdown (60000 ms) ticking every 1000 ms, which gives up to 60 ticks. Any
	 * running timer is cancelled first so two never run at once.
	 */
	final void startCountdown() {
		try {
			cancelCountdown();
			countDownTimer = new LoginCountdownTimer(this, 1000 * 60, 1000);
			countDownTimer.start();
		} catch (Exception e) {
			Logger.error("Exception=" + e.getMessage());
		}
	}

	private void cancelCountdown() {
		// The send-code button is reset only when a timer existed. With no timer the button is
		// left as it is.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setBackgroundResource(R.drawable.button_selector);
			sendCodeButton.setClickable(true);
			sendCodeButton.setFocusable(true);
		}
	}

    /**
     * The field initializer runs before onCreate, so the receiver already exists when
     * registerReceiver is called.
     */
    private BroadcastReceiver closeReceiver = new CloseReceiver(this);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateButtonStates();
	}

	final void updateButtonStates() {
        // Login is enabled only when both fields are non-empty, and the clear icon shows only when
        // the phone has text. This runs on every change to either field.
        if (phoneInput.getText().length() > 0 && codeInput.getText().length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
        if (phoneInput.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
	}

	/** Closes this page when a login or sign-up finished elsewhere, or the password was reset. */
	static class CloseReceiver extends BroadcastReceiver {
		private final LoginValidateActivity activity;

		CloseReceiver(LoginValidateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** The numbers are Chinese mobiles. */
	static final String AREA_CODE = "86";

	/**
	 * A well-formed number gets its login code. requestLoginCode and passportLogin hand their
	 * arguments to UserLoginModel in its order, whatever their names here: the request header (area
	 * code: number), the account, the ticket (none), and for the login the SMS code last.
	 */
	static class PhoneCheckCallback implements PhoneCheckListener {
		private final LoginValidateActivity activity;
		private final String phone;

		PhoneCheckCallback(LoginValidateActivity activity, String phone) {
			this.activity = activity;
			this.phone = phone;
		}

		@Override
		public void onChecked(String number, boolean valid) {
			if (!valid) {
				ToastUtil.show(activity, "请输入正确的手机号码");
				return;
			}
			activity.requestLoginCode(AREA_CODE, phone, phone, "");
		}
	}

	/** The code was sent: the send button counts down. A refusal has shown the server's message. */
	static class LoginCodeCallback implements UserLoginModel.ResListener {
		private final LoginValidateActivity activity;

		LoginCodeCallback(LoginValidateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object obj) {
			ToastUtil.show(activity, "验证码已发送");
			activity.startCountdown();
		}

		@Override
		public void onFailed() {
		}
	}

	/** A well-formed number logs in with the code on the account server. */
	static class AccountCheckCallback implements PhoneCheckListener {
		private final LoginValidateActivity activity;
		private final String phone;

		AccountCheckCallback(LoginValidateActivity activity, String phone) {
			this.activity = activity;
			this.phone = phone;
		}

		@Override
		public void onChecked(String number, boolean valid) {
			if (!valid) {
				ToastUtil.show(activity, "请输入正确的手机号码");
				return;
			}
			activity.passportLogin(AREA_CODE, phone, phone, "", activity.getCode());
		}
	}

	/**
	 * The account server's answer to the code login (the account is the login credential): a number
	 * with no account yet ("200993016") sets a password to register; otherwise the app logs in with
	 * the session the account server gave.
	 */
	static class PassportLoginCallback implements UserLoginModel.ResListener {
		private final LoginValidateActivity activity;
		private final String account;

		PassportLoginCallback(LoginValidateActivity activity, String account) {
			this.activity = activity;
			this.account = account;
		}

		@Override
		public void onSuccess(Object obj) {
			if ("200993016".equals(((UserSaveLoginResult) obj).code)) {
				Intent intent = new Intent(activity, SetPasswordActivity.class);
				intent.putExtra("mobile", account);
				activity.startActivity(intent);
				ActivityTransitionUtil.enterTransition(activity);
				return;
			}
			activity.loginByAccount(account);
		}

		@Override
		public void onFailed() {
		}
	}

	/** Logged in: the number is kept for the next login, and the app goes on as after any login. */
	static class AccountLoginCallback implements UserLoginModel.UserLoginListener {
		private final LoginValidateActivity activity;
		private final String phone;

		AccountLoginCallback(LoginValidateActivity activity, String phone) {
			this.activity = activity;
			this.phone = phone;
		}

		@Override
		public void onSuccess(UserLoginResult result) {
			ActionBarHelper.savePhone(phone);
			LoginActivity.LoginSuccessCallback.openNext(activity, result.data, false);
		}

		@Override
		public void onFailed() {
		}
	}

	/** The send-code button shows the seconds left and stays off until the end. */
	static class LoginCountdownTimer extends CountDownTimer {
		private final LoginValidateActivity activity;

		LoginCountdownTimer(LoginValidateActivity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			activity.sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
			activity.sendCodeButton.setBackgroundResource(R.drawable.button_no_focuse);
			activity.sendCodeButton.setClickable(false);
			activity.sendCodeButton.setFocusable(false);
		}

		@Override
		public void onFinish() {
			activity.cancelCountdown();
		}
	}
}
