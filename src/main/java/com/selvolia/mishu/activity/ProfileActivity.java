package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selvolia.mishu.BaseActivity;

/**
 * Another user's profile, opened from a list of people with the user's id ("visitId") and where
 * it was opened from ("ACTIVITY_FROM", FromOwerType): it is the user's home page,
 * ManagerDetailActivity, which takes the id as "userId".
 */
public class ProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ManagerDetailActivity.class);
		intent.putExtra("userId", getIntent().getIntExtra("visitId", -1));
		startActivity(intent);
		finish();
	}
}
