// Stand-in for NineOldAndroids' ValueAnimator under its shrunk name com.b.a.ac: hands on to the served library.
package com.b.a;

import com.nineoldandroids.animation.ValueAnimator;

public class ac {

	/** ValueAnimator.AnimatorUpdateListener: a(ac) is onAnimationUpdate. */
	public interface AnimatorUpdateListener {
		void a(ac animation);
	}

	private final ValueAnimator animator;

	private ac(ValueAnimator animator) {
		this.animator = animator;
	}

	/** ofInt */
	public static ac b(int... values) {
		return new ac(ValueAnimator.ofInt(values));
	}

	/** start */
	public void a() {
		animator.start();
	}

	/** addUpdateListener */
	public void a(final AnimatorUpdateListener listener) {
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				listener.a(ac.this);
			}
		});
	}

	/** getAnimatedValue */
	public Object f() {
		return animator.getAnimatedValue();
	}
}
