// Stand-in for NineOldAndroids' ViewPropertyAnimator under its shrunk name com.c.c.b_2: hands on to the served library.
package com.c.c;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class b_2 {

	private final ViewPropertyAnimator animator;

	private b_2(ViewPropertyAnimator animator) {
		this.animator = animator;
	}

	/** animate */
	public static b_2 a(View view) {
		return new b_2(ViewPropertyAnimator.animate(view));
	}

	/** translationX */
	public b_2 a(float value) {
		animator.translationX(value);
		return this;
	}

	/** translationY */
	public b_2 b(float value) {
		animator.translationY(value);
		return this;
	}

	/** setDuration */
	public b_2 a(long duration) {
		animator.setDuration(duration);
		return this;
	}

	/** setListener */
	public b_2 a(Animator.AnimatorListener listener) {
		animator.setListener(listener);
		return this;
	}

	/** start */
	public void a() {
		animator.start();
	}
}
