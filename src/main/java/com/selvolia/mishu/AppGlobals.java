package com.selvolia.mishu;

import android.content.Context;

/**
 * The application, for the parts that start with it.
 */
public class AppGlobals {

	public static Context get() {
		return LPApplication.getAppContext();
	}
}
