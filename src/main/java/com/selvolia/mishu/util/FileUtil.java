package com.selvolia.mishu.util;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Files picked for upload.
 */
public class FileUtil {

	/** A readable file that decodes as a picture. */
	public static boolean isValidFile(String path) {
		if (path == null || !new File(path).canRead()) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0;
	}
}
