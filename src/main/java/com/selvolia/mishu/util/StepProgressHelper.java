package com.selvolia.mishu.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.widget.ProgressBar;

import com.selvolia.mishu.R;

/**
 * The work guide's progress bar (R.id.work_guide_progress) over its four steps: the bar is filled
 * up to the steps done. Step n is being filled in while n - 1 steps are done; completing it fills
 * n. startAnimation replays the fill from empty.
 */
public class StepProgressHelper {

	private static final int STEPS = 4;
	private static final int UNIT = 100;

	private final ProgressBar bar;

	public StepProgressHelper(Activity activity) {
		bar = (ProgressBar) activity.findViewById(R.id.work_guide_progress);
		bar.setMax(STEPS * UNIT);
	}

	/** The guide opens at this step. */
	public void setStep(int step) {
		fill(step - 1);
	}

	/** This step was filled in. */
	public void completeStep(int step) {
		fill(step);
	}

	/** Arrived at this step going forward. */
	public void moveForward(int step) {
		fill(step - 1);
	}

	/** Leaving this step for the one before. */
	public void moveBack(int step) {
		fill(step - 2);
	}

	/** Arrived back at this step. */
	public void rewind(int step) {
		fill(step - 1);
	}

	public void startAnimation() {
		ObjectAnimator.ofInt(bar, "progress", 0, bar.getProgress()).setDuration(300).start();
	}

	private void fill(int stepsDone) {
		bar.setProgress(Math.max(0, Math.min(STEPS, stepsDone)) * UNIT);
	}
}
