package com.selvolia.mishu.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Bitmaps into Glide targets: a thumbnail first, then the full picture.
 */
public class GlideUtil {

	public static void loadImage(Context context, String url, SimpleTarget<Bitmap> target) {
		Glide.with(context).load(url).asBitmap().into(target);
	}

	public static void loadImage(Context context, Uri uri, SimpleTarget<Bitmap> target) {
		Glide.with(context).load(uri).asBitmap().into(target);
	}

	/**
	 * The target of a thumbnail: it is shown only while the full picture is loading; once that has
	 * come (setLoading(false)) a late thumbnail is dropped.
	 */
	public abstract static class LoadCallback extends SimpleTarget<Bitmap> {
		private boolean loading = true;

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		public boolean isLoading() {
			return loading;
		}
	}
}
