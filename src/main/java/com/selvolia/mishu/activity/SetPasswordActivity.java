/*
 * Finishes sign-up by mobile number: the number comes from the intent's "mobile" extra, and the
 * user sets a password. The OK button starts disabled and a text watcher enables it only while the
 * field has text. On tap, the length is checked before the number and password are posted to the
 * register endpoint. A successful reply is passed to the login success helpers, which keep the
 * user and open the next page; a network failure shows a fixed message. The eye icon switches the
 * field between hidden and visible text.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.net.result.UserLoginResult;
import com.selvolia.mishu.util.DensityUtil;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

	EditText passwordEdit;
	Button okButton;
	LoadingDialog loadingDialog;
	/**
	 * Stays null when the intent has no "mobile" extra, and is then posted as null.
	 */
	private String mobile;
    private ImageView toggleVisibilityIcon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		ViewUtils.bindClickListener(this.findViewById(R.id.screen), this);
		initViews();
	}
	
	private void initViews(){
		passwordEdit = ViewFinder.findEditText(this, R.id.setpwd_et_newpassword);
		toggleVisibilityIcon = ViewFinder.findImageView(this, R.id.setpwd_new_password_clean);
        toggleVisibilityIcon.setOnClickListener(this);
        okButton = ViewFinder.findButton(this, R.id.setpwd_ok);
        okButton.setOnClickListener(this);
        if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getString("mobile")!=null){
        	mobile = getIntent().getExtras().getString("mobile");
        }
        
        if (!TextUtils.isEmpty(mobile)) {
        }
        loadingDialog = new LoadingDialog(this, "\u8bf7\u7a0d\u5019...");

        // Starts disabled; PasswordTextWatcher turns OK on and off as text is added or removed.
        okButton.setBackgroundResource(R.drawable.button_no_focuse);
        okButton.setClickable(false);
        okButton.setFocusable(false);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.screen:
			ListViewUtils.hideSoftInput(SetPasswordActivity.this, v);
			break;
		case R.id.setpwd_new_password_clean:
			// Compares the whole input type with the bare password variation. When they match, the
			// field gets the text class with the password variation and the "no_see" icon;
			// otherwise it gets the bare variation and the "yes_see" icon.
			if (InputType.TYPE_TEXT_VARIATION_PASSWORD == passwordEdit
                    .getInputType()) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggleVisibilityIcon
                		.setBackgroundResource(R.drawable.no_see);
            } else {
                passwordEdit
                        .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggleVisibilityIcon.setBackgroundResource(R.drawable.yes_see);
            }
            // 改变光标位置
            passwordEdit.setSelection(passwordEdit.getText().length());
			break;
		case R.id.setpwd_ok:
			EventTracker.track(this, "c", "C000000249");
			submitPassword();
			MobclickAgent.onEvent(this, "setpassword_page",
					getString(R.string.setpassword_page));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is shown first, so each validation failure must dismiss it before returning.
	 * Lengths 6 to 16 pass: for example, 5 characters is rejected and 16 is accepted.
	 */
	private void submitPassword() {
		loadingDialog.showDialog();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			loadingDialog.dismiss();
			return;
		}else if (password.length() < 6 || password.length() > 16) {
			ToastUtils.show(this, "\u5bc6\u7801\u957f\u5ea6\u4e3a6 - 16\u4f4d");
			loadingDialog.dismiss();
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobile);
		param.put("passwd", password);
		// The reply is delivered as a UserLoginResult, as on the login page.
		ApiClient.request("/a/n/auth/mobile-register.json", param,
				new RegisterResponseListener(this), new RegisterErrorListener(this));
		
	}
	
	@Override
	public void onResume() {
        // Set on every resume, before calling super.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(),
        		"\u8bbe\u7f6e\u5bc6\u7801", true,
                false, R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.finishAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTraceCode() {
		return "P000000191";
	}


	/** OK works while the password field has text. */
	static class PasswordTextWatcher implements TextWatcher {
		private final SetPasswordActivity activity;

		PasswordTextWatcher(SetPasswordActivity activity) {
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
			// Only emptiness is checked here; the length rule is applied on submit.
			boolean filled = s.length() > 0;
			activity.okButton.setBackgroundResource(filled ? R.drawable.button_selector : R.drawable.button_no_focuse);
			activity.okButton.setClickable(filled);
			activity.okButton.setFocusable(filled);
		}
	}

	/** Registered and logged in: the new user goes on to fill in the profile. A refusal shows the server's message. */
	static class RegisterResponseListener implements Response.Listener<UserLoginResult> {
		private final SetPasswordActivity activity;

		RegisterResponseListener(SetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(UserLoginResult result) {
			activity.loadingDialog.dismiss();
			// A null data block also stops here, so the helpers below always get a user.
			if (!DensityUtil.checkResult(activity, result) || result.data == null) {
				return;
			}
			// The user is kept before the next page opens.
			LoginActivity.LoginSuccessCallback.keepUser(activity, result);
			LoginActivity.LoginSuccessCallback.openNext(activity, result.data, true);
		}
	}

	static class RegisterErrorListener implements Response.ErrorListener {
		private final SetPasswordActivity activity;

		RegisterErrorListener(SetPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismiss();
			ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
		}
	}
}
