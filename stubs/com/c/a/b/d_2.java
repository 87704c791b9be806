// Stand-in for Universal-Image-Loader's ImageLoader under its shrunk name com.c.a.b.d_2: hands on to the served library.
package com.c.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.a.b_2;
import com.c.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {

	private static final d_2 INSTANCE = new d_2();

	public final ImageLoader loader = ImageLoader.getInstance();

	/** getInstance */
	public static d_2 a() {
		return INSTANCE;
	}

	/** The served loader needs a configuration before its first display: the default one, set up then. */
	private void setUp(View view) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
	}

	/** displayImage */
	public void a(String uri, ImageView imageView, DisplayImageOptions options) {
		setUp(imageView);
		loader.displayImage(uri, imageView, options == null ? null : options.options);
	}

	/** displayImage with a listener */
	public void a(String uri, ImageView imageView, DisplayImageOptions options, a_2 listener) {
		setUp(imageView);
		loader.displayImage(uri, imageView, options == null ? null : options.options, wrap(listener));
	}

	/** loadImage */
	public void a(String uri, DisplayImageOptions options, a_2 listener) {
		loader.loadImage(uri, options == null ? null : options.options, wrap(listener));
	}

	/** loadImageSync */
	public Bitmap a(String uri) {
		return loader.loadImageSync(uri);
	}

	/** resume; before the loader is set up (its first use) there is nothing to resume */
	public void b() {
		if (loader.isInited()) {
			loader.resume();
		}
	}

	/** pause; likewise */
	public void c() {
		if (loader.isInited()) {
			loader.pause();
		}
	}

	private static ImageLoadingListener wrap(final a_2 listener) {
		if (listener == null) {
			return null;
		}
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.b(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.a(imageUri, view, new b_2(failReason));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.a(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.a(imageUri, view);
			}
		};
	}
}
