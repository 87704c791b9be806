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
	
	 boolean returnToLogin = false;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);	
		ViewUtils.setupScreenListener(findViewById(R.id.screen), this);
		
		initViews();
		returnToLogin = getIntent().getBooleanExtra( "register", false );  
		registerCloseReceiver();
	
	}

	private void registerCloseReceiver() {
		IntentFilter filter = new IntentFilter("tag_close_type_1");
		filter.addAction("register_phone");
		registerReceiver(closeReceiver, filter);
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
		registerButton.setClickable(false);
		registerButton.setFocusable(false);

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
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "注册",
				   true, false, R.layout.activity_actionbar_none );
		getSupportActionBar().getCustomView().findViewById( R.id.ib_menu_back ).setOnClickListener(new BackClickListener(this));
		super.onResume();
	}
	
	private BroadcastReceiver closeReceiver = new RegisterCloseReceiver(this);

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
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

	
}
