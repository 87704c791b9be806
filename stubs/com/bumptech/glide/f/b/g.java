// Stand-in for Glide 3's SimpleTarget under its shrunk name com.bumptech.glide.f.b.g: the served one, its callbacks under the shrunk names.
package com.bumptech.glide.f.b;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class g<Z> extends SimpleTarget<Z> {

	public g() {
		super();
	}

	public g(int width, int height) {
		super(width, height);
	}

	/** onResourceReady */
	public abstract void a(Z resource, c_2<? super Z> animation);

	/** onLoadFailed */
	public void a(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
	}

	/** onLoadCleared */
	public void b(Drawable placeholder) {
		super.onLoadCleared(placeholder);
	}

	/** onLoadStarted */
	public void c(Drawable placeholder) {
		super.onLoadStarted(placeholder);
	}

	@Override
	public final void onResourceReady(Z resource, final GlideAnimation<? super Z> animation) {
		c_2<? super Z> shrunk = null;
		if (animation instanceof c_2) {
			shrunk = (c_2<? super Z>) animation;
		} else if (animation != null) {
			shrunk = new c_2<Z>() {
				@Override
				@SuppressWarnings("unchecked")
				public boolean animate(Z current, ViewAdapter adapter) {
					return ((GlideAnimation<Z>) animation).animate(current, adapter);
				}
			};
		}
		a(resource, shrunk);
	}

	@Override
	public final void onLoadFailed(Exception e, Drawable errorDrawable) {
		a(e, errorDrawable);
	}

	@Override
	public final void onLoadCleared(Drawable placeholder) {
		b(placeholder);
	}

	@Override
	public final void onLoadStarted(Drawable placeholder) {
		c(placeholder);
	}
}
