/*
 * Confirms that a password-reset mail has been sent, showing the login name received as
 * "userLogin", and leads back to login. Its one button broadcasts "findpwd_over" so earlier reset
 * screens can close, starts LoginActivity with the enter animation and finishes itself. Back just
 * finishes with the exit animation.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

public class FindPwdEmailActivity extends BaseActivity implements
		OnClickListener {
	
	private TextView emailText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_email);
		// initViews must run before the extras check below, because that check writes into
		// emailText.
		initViews();
		ViewUtils.setupRootView(this.findViewById(R.id.root_view),this);
		ActionBarHelper.setup(this,
				getSupportActionBar(),
				"找回密码",
				true,
				false, R.layout.activity_actionbar_none);
		// Any non-null "userLogin" extra is shown through toString, so a value that is not a
		// String is displayed as well.
		if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().get("userLogin")!=null){
			emailText.setText(getIntent().getExtras().get("userLogin").toString());
		}
	}
	private void initViews() {
		ViewFinder.findButton(this, R.id.ok_email).setOnClickListener(this);
		emailText = ViewFinder.findTextView(this, R.id.findpwd_email);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ok_email: // 返回登陆
			MobclickAgent.onEvent(FindPwdEmailActivity.this, "password_page", getString(R.string.password_page));
			sendBroadcast(new Intent("findpwd_over"));  //发送广播，关闭找回密码的界面
			// The broadcast goes out before LoginActivity starts, and this screen finishes right
			// after.
			startActivity(new Intent(this, LoginActivity.class));
			ActivityUtils.animateEnter(this);
			finish();
			break;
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
