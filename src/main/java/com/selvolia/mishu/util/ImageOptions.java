package com.selvolia.mishu.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The display options of the image loader (Universal-Image-Loader): kept in memory and on disk,
 * the view emptied before a new picture loads.
 */
public class ImageOptions {

	/** The loader, set up with its default configuration on first use. */
	public static ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	/** Resumes the loader's paused tasks; before it is set up there is nothing to resume. */
	public static void resume() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().resume();
		}
	}

	/** Pauses the loader's tasks; before it is set up there is nothing to pause. */
	public static void pause() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().pause();
		}
	}

	/** The options with the picture shown while loading, for no address and on failure. */
	public static DisplayImageOptions withPlaceholder(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	/** Avatars. */
	public static DisplayImageOptions getAvatarOptions() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	/** The same options, for the list pages. */
	public static DisplayImageOptions getDisplayOptions() {
		return getAvatarOptions();
	}
}
