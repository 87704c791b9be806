// Stand-in for XhsEmoticonsKeyboard's image loader (shrunk name com.keyboard.d.a.b_2): emoticon pictures by URI.
package com.keyboard.d.a;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class b_2 {

	private final Context context;

	private b_2(Context context) {
		this.context = context;
	}

	public static b_2 a(Context context) {
		return new b_2(context);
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
