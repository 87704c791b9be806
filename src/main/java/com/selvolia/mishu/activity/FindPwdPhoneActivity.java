/*
 * Resets a forgotten password by phone. The user requests an SMS code, enters it with a new
 * password, and on success the screen signs in with that password and opens the home tabs.
 * sendVerifyCode and resetPassword post to the auth endpoints behind the shared LoadingDialog,
 * while a 60-second CountDownTimer locks the send-code button. Two TextWatchers keep the OK button
 * enabled only while both code and password are filled, and resetPassword repeats fuller checks
 * before sending. A receiver registered in onCreate closes the screen on "tag_close_forget_pwd"
 * and is unregistered in onDestroy.
 */
package com.selvolia.mishu.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;

public class FindPwdPhoneActivity extends AbstractActivity implements
		OnClickListener {

	Button sendCodeButton ; // 发送验证码按钮
	EditText phoneEdit ; // 电话号码输入框
	EditText codeEdit ; // 验证码输入框
	EditText passwordEdit ; // 密码输入框
	ImageView clearPhoneButton ; // 删除电话号码按钮
	private ImageView togglePasswordButton ; // 切换密码是否可见
	Button okButton ; // 确定
	private Dialog loadingDialog;
	private String userLogin ;
	LoadingDialog progressHelper;
	/**
	 * Finishes the screen when a "tag_close_forget_pwd" broadcast arrives; it is registered in
	 * initDialogs and removed in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			FindPwdPhoneActivity.this.finish();
		}}; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		ViewUtils.setupRootView(this.findViewById(R.id.screen),this);
		// initDialogs runs first so that progressHelper and the receiver exist before any view can
		// trigger a request.
		initDialogs();
		initViews();
	}
	private void initDialogs(){
        IntentFilter intentFilter = new IntentFilter("tag_close_forget_pwd");   
        this.registerReceiver(closeReceiver, intentFilter);   
		progressHelper = new LoadingDialog(this, "请稍候...");
	}
	private void initViews() {
		try {
			if(getIntent()!=null && getIntent().getExtras()!=null 
					&& getIntent().getExtras().getString("userLogin")!=null)
			    userLogin = getIntent().getExtras().getString("userLogin");
			sendCodeButton = ViewFinder.findButton(this,R.id.findpwd_btn_send_code);
			sendCodeButton.setOnClickListener(this);
			clearPhoneButton = (ImageView) findViewById(R.id.findpwd_cleanPhone);
			clearPhoneButton.setOnClickListener(this);
			togglePasswordButton = (ImageView) findViewById(R.id.findpwd_new_password_clean);
			togglePasswordButton.setOnClickListener(this);
			phoneEdit = ViewFinder.findEditText(this,R.id.findpwd_et_telephone);
			// A login name passed in pre-fills the phone box, puts the cursor at its end and shows
			// the clear button by hand, because this setText happens before the phone watcher is
			// attached.
			if(userLogin!=null && !userLogin.equals("")){
				phoneEdit.setText(userLogin);
				phoneEdit.setSelection(phoneEdit.getText().length());
				clearPhoneButton.setVisibility(View.VISIBLE);
			}
			codeEdit = (EditText) findViewById(R.id.findpwd_et_validate_code);
			passwordEdit = (EditText) findViewById(R.id.findpwd_et_newpassword);
		    okButton = (Button)findViewById(R.id.ok);
			okButton.setOnClickListener(this);
			// These calls follow setOnClickListener, which marks the button clickable; OK stays
			// disabled until both code and password are typed.
			okButton.setBackgroundResource(R.drawable.button_no_focuse);
			okButton.setClickable(false);
			okButton.setFocusable(false);
			// Taps on the background reach onClick and hide the keyboard.
			ViewFinder.findView(this,R.id.screen).setOnClickListener(this);
			phoneEdit.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					// The clear button is shown only while the phone box has text.
					if (s.length() <= 0){
						clearPhoneButton.setVisibility(View.GONE);
					}else{
						clearPhoneButton.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}});
			codeEdit.addTextChangedListener(new TextWatcher() {
						/**每次回调 检测确定按钮 是否 有效*/
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							// The same check runs from both watchers because either field may be
							// filled last; for example, code "1234" with an empty password keeps
							// OK disabled.
							if (codeEdit.getText().toString().equals("")
									|| passwordEdit.getText().toString().equals("")) {
								okButton.setBackgroundResource(R.drawable.button_no_focuse);
								okButton.setClickable(false);
								okButton.setFocusable(false);
							} else {
								okButton.setBackgroundResource(R.drawable.orange_btn);
								okButton.setClickable(true);
								okButton.setFocusable(true);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
			passwordEdit.addTextChangedListener(new TextWatcher() {
						/**每次回调 检测确定按钮 是否 有效*/
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (codeEdit.getText().toString().equals("")
									|| passwordEdit.getText().toString().equals("")) {
								okButton.setBackgroundResource(R.drawable.button_no_focuse);
								okButton.setClickable(false);
								okButton.setFocusable(false);
							} else {
								okButton.setBackgroundResource(R.drawable.orange_btn);
								okButton.setClickable(true);
								okButton.setFocusable(true);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.screen: // 隐藏键盘
			ListViewUtils.hideKeyboard(this,v);
			break;
		case R.id.findpwd_cleanPhone:
			phoneEdit.setText("");
			break;
		case R.id.findpwd_btn_send_code:
			try {
				// The countdown starts as soon as the request is queued, whatever its outcome.
				sendVerifyCode();
				startCountdown();
				ListViewUtils.hideSoftInput(this);
			} catch (Exception e) {
			}
			break;
		case R.id.findpwd_new_password_clean:
			// Toggles between input types 128 and 129, swapping the eye icon: 128 switches to 129
			// with no_see, and anything else switches to 128 with yes_see.
			if (passwordEdit.getInputType() == 128) {
				passwordEdit.setInputType(129);
				togglePasswordButton
						.setBackgroundResource(R.drawable.no_see);
			} else {
				passwordEdit.setInputType(128);
				togglePasswordButton
						.setBackgroundResource(R.drawable.yes_see);
			}
			// Puts the cursor back at the end of the text after the input type change.
			passwordEdit.setSelection(passwordEdit.getText().length());
			break;
		case R.id.ok:
			// resetPassword does its own validation, but the analytics event is logged on every
			// tap, valid or not.
			resetPassword();
			MobclickAgent.onEvent(FindPwdPhoneActivity.this, "password_page", getString(R.string.password_page));
			break;
		}
	}

	private void sendVerifyCode() {
		progressHelper.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The phone number is sent as typed; only resetPassword checks its format.
		params.put("mobile", phoneEdit.getText().toString());
		ApiClient.request("/a/n/auth/send-mobile-verifycode.json", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.info(response.toString());
						progressHelper.dismiss();
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressHelper.dismiss();
						ToastUtils.show(
								FindPwdPhoneActivity.this,
								getString(R.string.request_fail));
					}
				});
	}
	/**
	 * 重设密码
	 */
	private void resetPassword(){
		final String phone  = phoneEdit.getText().toString();
		String code  = codeEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		// Checks run in order: phone, phone format, code, password, length. The first failure
		// shows its toast and stops.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this,"手机号码不能为空");
			return;
		}
		if (!ListViewUtils.isMobile(phone)) {
			ToastUtils.show(this, "你输入的是一个无效的手机号码");
			return;
		}
		if(TextUtils.isEmpty(code)){
			ToastUtils.show(this, getString(R.string.verifycode_not_null));
			return;
		}
		if(TextUtils.isEmpty(password)){
			ToastUtils.show(this, "密码不能为空");
			return;
		}
		// Length must be 6 to 16 inclusive, so 5 characters are rejected and 16 are accepted.
		if(password.length()<6 || password.length()>16){
			ToastUtils.show(this, "密码长度为6 - 16位");
			return;
		}
		progressHelper.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("verifyCode", code);
		// The new password is sent here as typed, while login below sends it through
		// encodePassword.
		params.put("passwd", password);
		ApiClient.request("/a/n/auth/reset-pwd-by-mobile.json", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressHelper.dismiss();
						// login only queues its request, so finish runs at once; the home screen
						// opens later from login's callback.
						login(phone,password);
						finish();
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed reset only hides the dialog and leaves the fields for another
						// attempt.
						progressHelper.dismiss();
					}
				});
	}
	/**
	 * 登录到主界面
	 * @param minUserLogin
	 * @param minPassword
	 */
	final void login(String minUserLogin,String minPassword){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The typed password is encoded with ListViewUtils.encodePassword before being sent as
		// "pwd".
		String password = ListViewUtils.encodePassword(minPassword);
		params.put("userLogin", minUserLogin);
		params.put("pwd", password);
		ApiClient.request("/a/n/auth/login.json",  params, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.info("response: "+response.toString());
				// On success TabHomeFragmentActivity opens. This screen has already been finished by the
				// reset callback.
				Intent intent = new Intent(FindPwdPhoneActivity.this, TabHomeFragmentActivity.class);
				startActivity(intent);
				ActivityUtils.animateEnter(FindPwdPhoneActivity.this);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows login_fail even though the reset itself succeeded.
				ToastUtils.show(FindPwdPhoneActivity.this, getString(R.string.login_fail));
			}
		});
	}
	
	@Override
	public void onResume() {
		// The title bar is configured before super.onResume runs.
		ActionBarHelper.setup(this,
				getSupportActionBar(),
				"找回密码",
				true,
				false, R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in initDialogs; without it the receiver would stay
		// registered after the screen is destroyed.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	private void startCountdown() {
		try {
			// Runs for 60 s with a tick every second; the seconds shown are time / 1000 rounded
			// down, so 59,400 ms left shows 59.
			new CountDownTimer(60000L, 1000L) {
				@Override
				public void onTick(long time) {
					// The button is disabled on each tick so no second code can be requested
					// during the countdown.
					sendCodeButton.setEnabled(false);
					StringBuilder sb = new StringBuilder();

					long t = time / 1000;
					sb.append("重发(").append(t).append("秒)");
					sendCodeButton.setText(sb.toString());
				}

				@Override
				public void onFinish() {
					// At the end the label shows 0 seconds and the button becomes usable again.
					sendCodeButton.setText("重发(0秒)");
					sendCodeButton.setEnabled(true);
				}
			}.start();
		} catch (Exception e) {
		}
	}
	@Override
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * 监听返回按键信息 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation, and the key still goes to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
