package com.selvolia.mishu.activity;

import android.os.Bundle;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;

/**
 * The page that makes the user a golden member, opened from the pages whose action needs one
 * ("TAG" says which); the upgrade itself belongs to the membership screens.
 */
public class MyselfUpgradeVipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.home_upgrade_vip), true,
				false, R.layout.activity_actionbar_none);
	}
}
