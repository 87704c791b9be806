package com.selvolia.mishu.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * Big local pictures are shown with fewer bytes a pixel.
 */
public class ImageSizeUtil {

	/** Files above 1.5 MB (1536000 bytes) are big. */
	public static final int SIZE_LIMIT = 1536000;

	/** The size limit the file is over, or 0 when it is not big. */
	public static int sizeLimitOf(String path) {
		return new File(path).length() > SIZE_LIMIT ? SIZE_LIMIT : 0;
	}

	/** How many times the file's length exceeds the target size, at least 1. */
	public static int compressedSize(String path, long length, long target) {
		return (int) Math.max(1, (length + target - 1) / target);
	}

	/** Display options for that factor: above 1 pictures decode with 2 bytes a pixel. */
	public static DisplayImageOptions displayOptionsFor(int factor) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(factor > 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888).build();
	}
}
