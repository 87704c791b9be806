// Stand-in for Universal-Image-Loader's ImageLoadingListener under its shrunk name com.c.a.b.f.a_2.
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b_2;

public interface a_2 {

	/** onLoadingStarted */
	void b(String imageUri, View view);

	/** onLoadingFailed */
	void a(String imageUri, View view, b_2 failReason);

	/** onLoadingComplete */
	void a(String imageUri, View view, Bitmap loadedImage);

	/** onLoadingCancelled */
	void a(String imageUri, View view);
}
