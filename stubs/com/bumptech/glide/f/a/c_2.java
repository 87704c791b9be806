// Stand-in for Glide 3's GlideAnimation under its shrunk name com.bumptech.glide.f.a.c_2: the served interface.
package com.bumptech.glide.f.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c_2<R> extends GlideAnimation<R> {
}
