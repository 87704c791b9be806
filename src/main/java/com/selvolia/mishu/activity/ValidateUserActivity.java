/*
 * First step of password recovery: the user types a login, an email or phone, and the server looks
 * the account up. The reply's userLoginType chooses the next page, email recovery for "1" and
 * phone recovery otherwise, and the login goes along to it. A broadcast receiver on two actions
 * closes this page once recovery is finished elsewhere; it is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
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
import com.selvolia.mishu.net.result.CheckPhoneResult;
import com.selvolia.mishu.util.DensityUtil;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

/**
 * 忘记密码输入页面
 * 
 * 
 */
public class ValidateUserActivity extends AbstractActivity implements
        View.OnClickListener {
    Button nextButton;
    
    ImageView cleanButton;
    
    EditText emailEdit;
    
    LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        ViewUtils.setupScreenListener(findViewById(R.id.screen), this);
        // Also creates the progress dialog, so it runs before initViews and before any click can
        // show the dialog.
        registerCloseReceiver();
        initViews();
    }

    private void registerCloseReceiver() {
		IntentFilter filter = new IntentFilter("tag_close_forget_pwd");
		filter.addAction("findpwd_over");
		registerReceiver(closeReceiver, filter);
		progressDialog = new LoadingDialog(this, "请稍候...");
	}

	private void initViews() {
		cleanButton = (ImageView) findViewById(R.id.clean);
		cleanButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setBackgroundResource(R.drawable.button_no_focuse);
        nextButton.setClickable(false);
        nextButton.setFocusable(false);

        // Tapping outside the field hits the R.id.screen case and hides the keyboard.
        ViewFinder.findContainerView(this, R.id.screen).setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.et_email);
        emailEdit.addTextChangedListener(new EmailTextWatcher(ValidateUserActivity.this));
    }

    @Override
    public void onResume() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "找回密码",
                true, false, R.layout.activity_actionbar_none);
        super.onResume();
    }
    

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.screen:
			ListViewUtils.hideKeyboard(this, v);
			break;
		case R.id.clean:
			emailEdit.setText("");
			break;
		case R.id.btn_next:
			MobclickAgent.onEvent(ValidateUserActivity.this, "password_page",  getString(R.string.password_page));
			// Any exception from hiding the keyboard or building the request is caught and
			// dropped, so the click then has no further effect and shows nothing.
			try {
				ListViewUtils.hideSoftInput(ValidateUserActivity.this);
				requestPasswordReset();
			}catch (Exception e) {
			}
			break;
		}
	}
	


    private void requestPasswordReset() {
        try {
            if ( checkInputNotEmpty()) {
                progressDialog.show();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("userLogin", emailEdit.getText().toString());
                ApiClient.post("/a/n/auth/forget-pwd.json",
                        params, 
                        new ResetSuccessListener(this),
                        new ResetErrorListener(this));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Whitespace-only input counts as empty: "   " gets the input_not_null toast and returns
     * false. The flag starts true, so if reading the field throws, the result is still true.
     */
    private boolean checkInputNotEmpty() {
        boolean checkedInputNotEmpty = true;
        try {
            if (TextUtils.isEmpty(ViewFinder.getTextString(emailEdit).trim()) ) {
                ToastUtils.show(ValidateUserActivity.this, getString(R.string.input_not_null));
                checkedInputNotEmpty = false;
            } 
        } catch (Exception e) {
        }
        return checkedInputNotEmpty;
    }
    
    /**
     * A field initializer, so it is ready when onCreate registers it.
     */
    private BroadcastReceiver closeReceiver = new ResetCloseReceiver( this );

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.applyExitTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}


	/** The clean button shows and the next button works while the field has text. */
	static class EmailTextWatcher implements TextWatcher {
		private final ValidateUserActivity activity;

		EmailTextWatcher(ValidateUserActivity activity) {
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
			// Raw length, so a single space enables the next button; checkInputNotEmpty then
			// rejects it on click.
			boolean filled = s.length() > 0;
			activity.cleanButton.setVisibility(filled ? View.VISIBLE : View.GONE);
			activity.nextButton.setBackgroundResource(filled ? R.drawable.button_selector : R.drawable.button_no_focuse);
			activity.nextButton.setClickable(filled);
			activity.nextButton.setFocusable(filled);
		}
	}

	/**
	 * The account exists: its kind says how the password is found again, by the phone's SMS code
	 * ("0") or by a mail to the address ("1"). An unknown account shows the server's message.
	 */
	static class ResetSuccessListener implements Response.Listener<CheckPhoneResult> {
		private final ValidateUserActivity activity;

		ResetSuccessListener(ValidateUserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(CheckPhoneResult result) {
			activity.progressDialog.dismiss();
			// Dismisses first, then stops on a refused lookup or a reply with no data.
			// DensityUtil.checkResult handles any message.
			if (!DensityUtil.checkResult(activity, result) || result.data == null) {
				return;
			}
			// Only the exact string "1" leads to email recovery; any other value, null included,
			// leads to phone recovery.
			Intent intent = new Intent(activity, "1".equals(result.data.userLoginType)
					? FindPwdEmailActivity.class : FindPwdPhoneActivity.class);
			// The login passed on is read and trimmed when the reply arrives.
			intent.putExtra("userLogin", activity.emailEdit.getText().toString().trim());
			activity.startActivity(intent);
			ActivityUtils.applyEnterAnimation(activity);
		}
	}

	static class ResetErrorListener implements Response.ErrorListener {
		private final ValidateUserActivity activity;

		ResetErrorListener(ValidateUserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			// Only the dialog closes; the typed login stays for another try.
			ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
		}
	}

	/** Closes this page when the password has been found again ("tag_close_forget_pwd", "findpwd_over"). */
	static class ResetCloseReceiver extends BroadcastReceiver {
		private final ValidateUserActivity activity;

		ResetCloseReceiver(ValidateUserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action finishes the page the same way.
			activity.finish();
		}
	}
}
