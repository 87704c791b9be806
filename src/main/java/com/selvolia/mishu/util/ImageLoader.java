package com.selvolia.mishu.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Local pictures and addresses of one page into image views (Glide, tied to the page).
 */
public class ImageLoader {

	private final Activity activity;

	private ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public static ImageLoader with(Activity activity) {
		return new ImageLoader(activity);
	}

	public static ImageLoader getInstance(Activity activity) {
		return with(activity);
	}

	/** A file path or an address; cache keeps it in memory, fade cross-fades it in. */
	public void display(ImageView view, String path, boolean cache, boolean fade) {
		DrawableRequestBuilder<?> request = request(path).skipMemoryCache(!cache);
		if (!fade) {
			request = request.dontAnimate();
		}
		request.into(view);
	}

	/** Scaled to width x height, the placeholder shown until it is in. */
	public void load(ImageView view, int width, int height, String path, int placeholder, boolean centerCrop) {
		DrawableRequestBuilder<?> request = request(path).override(width, height).placeholder(placeholder);
		if (centerCrop) {
			request = request.centerCrop();
		}
		request.into(view);
	}

	public void loadImage(ImageView view, int width, int height, String path, int placeholder, boolean centerCrop) {
		load(view, width, height, path, placeholder, centerCrop);
	}

	private DrawableRequestBuilder<?> request(String path) {
		if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
			return Glide.with(activity).load(new File(path));
		}
		return Glide.with(activity).load(path);
	}
}
