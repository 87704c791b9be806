// Stand-in for Universal-Image-Loader's PauseOnScrollListener under its shrunk name com.c.a.b.f.c_2: the served one.
package com.c.a.b.f;

import com.c.a.b.d_2;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class c_2 extends PauseOnScrollListener {

	public c_2(d_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader.loader, pauseOnScroll, pauseOnFling);
	}
}
