/*
 * First step of sign-up: the user enters a mobile number and the server checks whether it is free
 * to register. A local format check runs before the request, and a success opens
 * RegisterSetPasswordActivity with the number and the server's moNumber. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, closes this page when either of its two
 * actions arrives. The back key, and the action-bar back button routed through it, returns to
 * LoginActivity when the "register" extra was true and otherwise just closes the page.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.net.result.SendValidateResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

/**
 * 注册手机号
 * 
 * 
 */
public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView cleanButton;
	EditText usernameEdit;

	Button registerButton;
	
	 /**
	  * Read from the "register" extra in onCreate; only onKeyDown uses it.
	  */
	 boolean returnToLogin = false;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);	
		ViewUtils.setupScreenListener(findViewById(R.id.screen), this);
		
		initViews();
		// Read after initViews; nothing in initViews depends on it.
		returnToLogin = getIntent().getBooleanExtra( "register", false );  
		// Also creates the progress dialog, so it must run before any register click, which calls
		// progressDialog.show().
		registerCloseReceiver();
	
	}

	private void registerCloseReceiver() {
		IntentFilter filter = new IntentFilter("tag_close_type_1");
		filter.addAction("register_phone");
		registerReceiver(closeReceiver, filter);
		// The null check keeps an existing dialog if this method runs again.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, "请稍候...");
		}
	}

	private void initViews() {
		cleanButton = (ImageView) findViewById(R.id.clean);
		cleanButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.username);
		usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));

		registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(this);
		registerButton.setBackgroundResource(R.drawable.button_no_focuse);
		// Toggles clickable and focusable rather than enabled; UsernameTextWatcher flips the same
		// two flags.
		registerButton.setClickable(false);
		registerButton.setFocusable(false);

		// Tapping outside the inputs reaches the R.id.screen case and hides the keyboard.
		ViewFinder.findContainerView(this, R.id.screen)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.screen:
			ListViewUtils.hideKeyboard(this, v);
			break;
		case R.id.clean:
			usernameEdit.setText("");
			break;
		case R.id.register:
			EventTracker.trackEvent(this, "c", "C000000246");
			MobclickAgent.onEvent(UserRegisterActivity.this, "register_page",  getString(R.string.register_page));
			// The request is sent only when validatePhone passes; otherwise it has already shown
			// its toast.
			if (validatePhone(usernameEdit.getText().toString())) {
				progressDialog.show();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", usernameEdit.getText().toString());
				ApiClient.post(
						"/a/n/auth/check-reg-cellphone.json",
						params, 
						new CheckRegisterSuccessListener(this),
						new CheckRegisterErrorListener(this));
			}
			break;
		}
	}

	/**
	 * An empty string gets the "不能为空" toast and an invalid one the "无效手机号码" toast. Both return
	 * false, and only a number that ListViewUtils.isValidPhone accepts returns true.
	 */
	private boolean validatePhone( String phone ){
		boolean isValid = false;  
		if (TextUtils.isEmpty(phone)){
			Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else if( !ListViewUtils.isValidPhone( phone ) ){
			Toast.makeText(getApplicationContext(), "你输入的是一个无效手机号码", Toast.LENGTH_SHORT).show();	
		}else{
			isValid = true;  
		}  
		return isValid;  
	}

	LoadingDialog progressDialog ;
	
	@Override
	 public void onResume() {
		// Runs on every resume, so the action bar and its back listener are rebuilt each time the
		// page returns to the front.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "注册",
				   true, false, R.layout.activity_actionbar_none );
		getSupportActionBar().getCustomView().findViewById( R.id.ib_menu_back ).setOnClickListener(new BackClickListener(this));
		super.onResume();
	}
	
	/**
	 * A field initializer, so the receiver exists before onCreate registers it.
	 */
	private BroadcastReceiver closeReceiver = new RegisterCloseReceiver(this);

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the receiver is held until the page is
		// destroyed.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Started from the register flow, back opens LoginActivity before finishing, with the
			// back transition instead of the exit one.
			if( returnToLogin ){
				startActivity(new Intent( UserRegisterActivity.this , LoginActivity.class) );
				ActivityUtils.applyBackTransition(this);
				finish();
			}else{
				finish();
				ActivityUtils.applyExitTransition(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getTraceCode() {
		return "P0000000112";
	}

	
	/** The clean button shows and the register button works while the number field has text. */
	static class UsernameTextWatcher implements TextWatcher {
		private final UserRegisterActivity activity;

		UsernameTextWatcher(UserRegisterActivity activity) {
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
			// Any character, including a space, counts as filled here; validatePhone rejects bad
			// input on click.
			boolean filled = s.length() > 0;
			activity.cleanButton.setVisibility(filled ? View.VISIBLE : View.GONE);
			activity.registerButton.setBackgroundResource(filled ? R.drawable.button_selector : R.drawable.button_no_focuse);
			activity.registerButton.setClickable(filled);
			activity.registerButton.setFocusable(filled);
		}
	}

	/**
	 * A free number has been sent its SMS code: the next step sets the password, with the code or
	 * by texting the number's last four digits to moNumber. A taken number shows the server's message.
	 */
	static class CheckRegisterSuccessListener implements Response.Listener<SendValidateResult> {
		private final UserRegisterActivity activity;

		CheckRegisterSuccessListener(UserRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(SendValidateResult result) {
			activity.progressDialog.dismiss();
			// The dialog is dismissed first, then a refused check or a reply without data stops
			// here. DensityUtil.checkResult handles any message to the user.
			if (!DensityUtil.checkResult(activity, result) || result.data == null) {
				return;
			}
			Intent intent = new Intent(activity, RegisterSetPasswordActivity.class);
			// Reads the field when the reply arrives, not when the request was sent.
			intent.putExtra("mobile", activity.usernameEdit.getText().toString());
			intent.putExtra("moNumber", result.data.moNumber);
			activity.startActivity(intent);
			ActivityUtils.applyEnterAnimation(activity);
		}
	}

	static class CheckRegisterErrorListener implements Response.ErrorListener {
		private final UserRegisterActivity activity;

		CheckRegisterErrorListener(UserRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
		}
	}

	/** The action bar's back button does what the back key does. */
	static class BackClickListener implements View.OnClickListener {
		private final UserRegisterActivity activity;

		BackClickListener(UserRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Goes through onKeyDown with a synthetic key-down event so the returnToLogin choice
			// applies here too.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Closes this page once the sign-up or a login finished ("tag_close_type_1", "register_phone"). */
	static class RegisterCloseReceiver extends BroadcastReceiver {
		private final UserRegisterActivity activity;

		RegisterCloseReceiver(UserRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action closes the page the same way; the intent's contents are not read.
			activity.finish();
		}
	}
}
