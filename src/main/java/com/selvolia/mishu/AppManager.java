package com.selvolia.mishu;

import android.app.Activity;
import android.content.Intent;

import com.selvolia.mishu.activity.AddVFriActivity;
import com.selvolia.mishu.listener.AddVLinstener;
import com.selvolia.mishu.util.ActivityUtils;

/**
 * The API base and the add-V page.
 */
public class AppManager {

	/** The API server (ApiConfig) when this class was first used. */
	public static final String BASE_URL = ApiConfig.BASE_URL;

	/** Opens the page to add a V; a user who has one already is told at once. */
	public static void startAddV(Activity activity, AddVLinstener listener) {
		if (ActionBarHelper.hasV()) {
			listener.addVSuccess();
			return;
		}
		activity.startActivity(new Intent(activity, AddVFriActivity.class));
		ActivityUtils.forward(activity);
	}
}
