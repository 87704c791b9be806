/*
 * Lets the user change the password by entering the current one and a new one. Two text watchers
 * and the clear buttons all call updateButtonState, which keeps the change button disabled until
 * both fields hold text. Each field has a toggle that flips its input type between two password
 * settings and swaps the eye icon. Submitting checks the new password's length locally, then posts
 * both values and waits behind the loading dialog until ChangePasswordCallback closes it.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.param.ChangePwdParam;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import com.calrero.swift.net.error.RequestError;
import com.selvolia.mishu.util.DensityUtil;

public class PwdChangedActivity extends BaseActivity implements View.OnClickListener{

	EditText passwordEdit, newPasswordEdit;
    ImageView clearPasswordButton, clearNewPasswordButton;
    private ImageView seePasswordButton, seeNewPasswordButton;
    private Button changeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_pwd);
		super.onCreate(savedInstanceState);
		passwordEdit = (EditText) findViewById(R.id.password);
		newPasswordEdit = (EditText) findViewById(R.id.password_new);
		clearPasswordButton = (ImageView)findViewById(R.id.iv_password_clean);
		clearNewPasswordButton = (ImageView)findViewById(R.id.iv_password_new_clean);
		seePasswordButton = (ImageView)findViewById(R.id.iv_password_see);
		seeNewPasswordButton = (ImageView)findViewById(R.id.iv_password_new_see);
		changeButton = (Button) findViewById(R.id.change);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Variation only, without the text class, so the text is shown in clear
        newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);


		clearPasswordButton.setOnClickListener(this);
		clearNewPasswordButton.setOnClickListener(this);
		seePasswordButton.setOnClickListener(this);
		seeNewPasswordButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		// The dialog is created here and shown in changePassword; ChangePasswordCallback dismisses
		// it on both success and error.
		loadingDialog = new LoadingDialog(this, "正在加载中");
		passwordEdit.addTextChangedListener(new NewPasswordTextWatcher(this));
		newPasswordEdit.addTextChangedListener(new OldPasswordTextWatcher(this));
		// This runs once now so the button starts disabled while both fields are empty.
		updateButtonState();
	}
	 final void updateButtonState() {
	        // Nothing is trimmed, so a field holding only spaces still counts as filled. Disabling
	        // the button stops both clicks and focus and swaps its background.
	        String password=passwordEdit.getText().toString();
	        String newpassword=newPasswordEdit.getText().toString();
	        boolean passwordEmpty = StringUtil.isEmpty(password);
	        boolean newPasswordEmpty= StringUtil.isEmpty(newpassword);
	        boolean enable = !passwordEmpty&&!newPasswordEmpty;
	        changeButton.setBackgroundResource(enable ? R.drawable.button_selector : R.drawable.button_no_focuse);
	        changeButton.setClickable(enable);
	        changeButton.setFocusable(enable);
	}
	 @Override
	 public void onClick(View view) {
	     NBSEventTrace.onClickEvent(view);
		 switch (view.getId()) {
		 case R.id.iv_password_clean:
			 // Clearing the text also fires the watcher; the explicit call refreshes the button
			 // either way.
			 passwordEdit.setText("");
			 updateButtonState();
			 break;
		 case R.id.iv_password_see:
			 // The toggle compares against the bare password variation. If the type matches, the
			 // text class is added back; otherwise the field is set to the bare variation. The
			 // icon changes in both branches.
			 if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
		             passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
		                     | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		             seePasswordButton.setBackgroundResource(R.drawable.no_see);
		         } else {
		             passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		             seePasswordButton.setBackgroundResource(R.drawable.yes_see);
		         }
		     // This puts the caret after the last character once the input type has changed.
		     passwordEdit.setSelection(passwordEdit.getText().length());
		     break;
		 case R.id.iv_password_new_clean:
			 newPasswordEdit.setText("");
			 updateButtonState();
			 break;
		 case R.id.iv_password_new_see:
			 // Same toggle as for the current password, applied to the new field and its own icon.
			 if (newPasswordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
		             newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
		                     | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		             seeNewPasswordButton.setBackgroundResource(R.drawable.no_see);
		         } else {
		             newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		             seeNewPasswordButton.setBackgroundResource(R.drawable.yes_see);
		         }
		     newPasswordEdit.setSelection(newPasswordEdit.getText().length());
		     break;
		 case R.id.change:
			 changePassword();
			 break;
		 }
     }
	 private void changePassword() {
     	String old_pwd=passwordEdit.getText().toString();
     	String new_pwd=newPasswordEdit.getText().toString();
     	// Only the new password's length is checked, 6 to 16 characters inclusive. For example,
     	// "abc12" (5 characters) or any 17-character string shows the toast and sends nothing,
     	// while "abc123" (6) passes. The characters themselves are not checked here.
     	if (new_pwd.length()<6||new_pwd.length()>16) {
			ToastUtil.show("请输入6-16位字母或数字组合");			
			return;
		}
		ChangePwdParam param = new ChangePwdParam(old_pwd, new_pwd);
		// The dialog is shown before the request starts, and the callback is the only place that
		// dismisses it.
		loadingDialog.show();
		new RequestBuilder<>(this).url(ApiConfig.APP_URL + "/appc/updateloginpwd.json")
		.context(this)
		.param(param)
		.callback(new ChangePasswordCallback(this),
				ApiResponse.class).execute();

	}
	 @Override
	 protected void onResume() {
		 ActionBarHelper.setup(this,
      			getSupportActionBar(),
      			"修改密码",
      			true,
      			false,
      			R.layout.activity_actionbar_none
		        );
		 super.onResume();
	 }

	/** Keeps the change button in step with the current password field. */
	static class NewPasswordTextWatcher implements TextWatcher {
		private final PwdChangedActivity activity;

		NewPasswordTextWatcher(PwdChangedActivity activity) {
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
			activity.updateButtonState();
		}
	}

	/** Keeps the change button in step with the new password field. */
	static class OldPasswordTextWatcher extends NewPasswordTextWatcher {
		/**
		 * Adds nothing to its parent: it makes the same updateButtonState call, attached to the
		 * new password field.
		 */
		OldPasswordTextWatcher(PwdChangedActivity activity) {
			super(activity);
		}
	}

	/**
	 * Closes the loading dialog; a changed password leads to PwdChangeSuccesedActivity, a refused
	 * one leaves the server's message (checkResult shows it).
	 */
	static class ChangePasswordCallback implements RequestBuilder.Callback<ApiResponse> {
		private final PwdChangedActivity activity;

		ChangePasswordCallback(PwdChangedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(ApiResponse response) {
			activity.loadingDialog.dismiss();
			if (DensityUtil.checkResult(activity, response)) {
				// The success page takes over and this page finishes, so going back from there
				// does not return to the form.
				activity.startActivity(new Intent(activity, PwdChangeSuccesedActivity.class));
				activity.finish();
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			activity.loadingDialog.dismiss();
			// A transport failure shows a generic toast, and the fields keep what was typed so the
			// user can try again.
			ToastUtil.show(activity.getString(R.string.request_fail));
		}
	}
}
