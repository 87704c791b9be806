// Stand-in for XhsEmoticonsKeyboard's ImageLoader: emoticon pictures by URI.
package com.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ImageLoader {

	private final Context context;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static ImageLoader a(Context context) {
		return new ImageLoader(context);
	}

	/**
	 * The picture of "drawable://name" (a drawable resource of the app), "assets://path",
	 * "file://path" or a plain file path; null when it cannot be loaded.
	 */
	public Drawable a(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			if (uri.startsWith("drawable://")) {
				int id = context.getResources().getIdentifier(uri.substring(11), "drawable", context.getPackageName());
				return id == 0 ? null : context.getResources().getDrawable(id);
			}
			if (uri.startsWith("assets://")) {
				InputStream in = context.getAssets().open(uri.substring(9));
				try {
					return Drawable.createFromStream(in, uri);
				} finally {
					in.close();
				}
			}
			String path = uri.startsWith("file://") ? uri.substring(7) : uri;
			return new BitmapDrawable(context.getResources(), path);
		} catch (Exception e) {
			return null;
		}
	}
}
