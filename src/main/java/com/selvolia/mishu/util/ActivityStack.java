package com.selvolia.mishu.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages, oldest first. BaseActivity adds a page in onCreate and removes it in onDestroy,
 * so the last entry is the page being created or shown and the one before it is where the user
 * came from.
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The newest page, or null when none is open. */
	public synchronized Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The page opened before the newest one, or null when there is none. */
	public synchronized Activity getPreviousActivity() {
		return activities.size() < 2 ? null : activities.get(activities.size() - 2);
	}
}
