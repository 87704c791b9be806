/*
 * Privacy settings menu with two rows. Each click logs an analytics event and opens either
 * RenmaiSecretSettingActivity or PrivacySettingsActivity with the enter animation.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

/**
 * 隐私设置：人脉动态与简历的隐私入口
 * 
 */
public class SecretSettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout renmaiLayout;
	private RelativeLayout jianliLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretsetting);
		ViewUtils.setupTouchHideKeyboard(findViewById(R.id.root_view), this);
		setupViews();
	}

	/**
	 * Only delegates to bindViews(), which looks up both rows and sets this activity as their
	 * click listener.
	 */
	public void setupViews() {
		bindViews();
	}

	public void bindViews() {
		renmaiLayout = (RelativeLayout) findViewById(R.id.relative_renmai);
		renmaiLayout.setOnClickListener(this);
		jianliLayout = (RelativeLayout) findViewById(R.id.relative_jianli);
		jianliLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The title is set on every resume rather than once in onCreate.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "隐私设置", true, false, 
				R.layout.activity_actionbar_none);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		// Both cases build the intent from the application context and play the enter animation
		// after startActivity.
		case R.id.relative_renmai:
			MobclickAgent.onEvent(this, "secret_settings", getString(R.string.umeng_renmai_dynamic_secret_setting));
			intent = new Intent(getApplicationContext(),
					RenmaiSecretSettingActivity.class);
			startActivity(intent);
			ActivityUtils.playEnterAnimation(SecretSettingActivity.this);
			break;
		case R.id.relative_jianli:
			MobclickAgent.onEvent(this, "secret_settings", getString(R.string.umeng_resume_secret_setting));
			intent = new Intent(getApplicationContext(),
					PrivacySettingsActivity.class);
			startActivity(intent);
			ActivityUtils.playEnterAnimation(SecretSettingActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation, and the key still goes on to the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.playExitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
