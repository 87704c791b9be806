package com.selvolia.mishu.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;

/**
 * Bitmaps into Glide targets: a thumbnail first, then the full picture.
 */
public class GlideUtil {

	public static void loadImage(Context context, String url, com.bumptech.glide.f.b.g<Bitmap> target) {
		Glide.with(context).load(url).asBitmap().into(target);
	}

	public static void loadImage(Context context, Uri uri, com.bumptech.glide.f.b.g<Bitmap> target) {
		Glide.with(context).load(uri).asBitmap().into(target);
	}

	/**
	 * The target of a thumbnail: it is shown only while the full picture is loading; once that has
	 * come (setLoading(false)) a late thumbnail is dropped.
	 */
	public abstract static class LoadCallback extends com.bumptech.glide.f.b.g<Bitmap> {
		private boolean loading = true;

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		public boolean isLoading() {
			return loading;
		}
	}
}
