package com.selvolia.mishu.util;

import android.content.Context;
import android.content.res.Resources;

import com.selvolia.mishu.LPApplication;

import java.io.File;

/**
 * Where the app keeps its files, and the heights of the system bars of this screen.
 */
public class FilePaths {

	/** The app's own directory (external when there is one), with a trailing "/". */
	public static final String dir = appDir();
	/** Pictures saved or picked for upload. */
	public static final String IMAGE_DIR = subDir("images");
	/** Photos the camera takes for the app. */
	public static final String PHOTO_DIR = subDir("photos");

	public static final int statusBarHeight = statusBarHeight();
	/** The title (action) bar: 48dp. */
	public static final int titleBarHeight = (int) (48 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	public static final int actionBarHeight = titleBarHeight;

	private static String appDir() {
		Context context = LPApplication.getAppContext();
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		return base.getAbsolutePath() + "/";
	}

	private static String subDir(String name) {
		File d = new File(dir, name);
		d.mkdirs();
		return d.getAbsolutePath() + "/";
	}

	private static int statusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
