package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Profile page for the user whose id arrives in the intent.
 */
public class ManagerDetailSecretActivity extends BaseActivity implements View.OnClickListener {
	private TextView usernameView;
	private TextView positionView;
	private TextView companyView;
	private Button sendButton;
	private ImageButton menuButton;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_detail_secret);
		DensityUtil.setupRootView(findViewById(R.id.root_view), this);
		// userId falls back to 0 when the extra is missing.
		userId = getIntent().getIntExtra("userId", 0);
		setupViews();
	}

	private void setupViews() {
		initViews();
	}

	private void initViews() {
		usernameView = (TextView) findViewById(R.id.manager_username);
		positionView = (TextView) findViewById(R.id.manager_user_position);
		companyView = (TextView) findViewById(R.id.manager_user_company);
		sendButton = (Button) findViewById(R.id.btn_sned);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_sned:
			break;
		case R.id.ib_menu_back:
			finish();
			ActivityTransitionUtil.exitTransition(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The action bar is rebuilt on every resume, so the back and menu buttons are looked up
		// and rebound each time the screen returns.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "个人主页",
				true, false, R.layout.activity_actionbar_image);
		// activity_actionbar_image must contain ib_menu_back and ib_menu, otherwise these lookups
		// return null.
		ImageButton ibBack = (ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.ib_menu_back);
		ibBack.setOnClickListener(this);
		menuButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(
				R.id.ib_menu);
		menuButton.setBackgroundResource(R.drawable.new_fri_info);
		menuButton.setVisibility(View.GONE);
		menuButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with the exit animation and then still passes the key to the base
			// class.
			finish();
			ActivityTransitionUtil.exitTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
