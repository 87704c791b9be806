package com.selvolia.mishu.util;

import android.app.Activity;
import android.content.Intent;

import com.selvolia.mishu.R;

import java.io.Serializable;

/**
 * Page transitions. The pages call one of these right after startActivity (the new page slides
 * in from the right) or right after finish (the page below slides back in from the left); the
 * many names are the one pair of transitions under the names the pages use.
 */
public class ActivityUtils {

	/** Forward: the new page comes in from the right, the old one leaves to the left. */
	public static void forward(Activity activity) {
		activity.overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}

	/** Back: the page below comes in from the left, the closed one leaves to the right. */
	public static void back(Activity activity) {
		activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/** Starts the page for a result with one extra, then runs the forward transition. */
	public static void startForResult(Activity activity, Class<?> page, int requestCode, String key, Serializable value) {
		Intent intent = new Intent(activity, page);
		intent.putExtra(key, value);
		activity.startActivityForResult(intent, requestCode);
		forward(activity);
	}

	public static void applyTransition(Activity activity) {
		forward(activity);
	}

	public static void startTransition(Activity activity) {
		forward(activity);
	}

	public static void animateEnter(Activity activity) {
		forward(activity);
	}

	public static void applyEnterAnimation(Activity activity) {
		forward(activity);
	}

	public static void enterTransition(Activity activity) {
		forward(activity);
	}

	public static void playEnterAnimation(Activity activity) {
		forward(activity);
	}

	public static void transitionIn(Activity activity) {
		forward(activity);
	}

	public static void animateOpen(Activity activity) {
		forward(activity);
	}

	public static void animateForward(Activity activity) {
		forward(activity);
	}

	public static void onStartActivity(Activity activity) {
		forward(activity);
	}

	public static void enter(Activity activity) {
		forward(activity);
	}

	public static void applyEnterTransition(Activity activity) {
		forward(activity);
	}

	public static void slideIn(Activity activity) {
		forward(activity);
	}

	public static void applyEnterAnim(Activity activity) {
		forward(activity);
	}

	public static void enterAnim(Activity activity) {
		forward(activity);
	}

	public static void overrideTransition(Activity activity) {
		forward(activity);
	}

	public static void enterAnimation(Activity activity) {
		forward(activity);
	}

	public static void animateIn(Activity activity) {
		forward(activity);
	}

	public static void afterFinish(Activity activity) {
		back(activity);
	}

	public static void animateExit(Activity activity) {
		back(activity);
	}

	public static void playExitAnimation(Activity activity) {
		back(activity);
	}

	public static void applyExitAnimation(Activity activity) {
		back(activity);
	}

	public static void applyExitTransition(Activity activity) {
		back(activity);
	}

	public static void finishTransition(Activity activity) {
		back(activity);
	}

	public static void applyCloseTransition(Activity activity) {
		back(activity);
	}

	public static void overrideBackTransition(Activity activity) {
		back(activity);
	}

	public static void exitActivity(Activity activity) {
		back(activity);
	}

	public static void exitTransition(Activity activity) {
		back(activity);
	}

	public static void finishAnimation(Activity activity) {
		back(activity);
	}

	public static void animateBack(Activity activity) {
		back(activity);
	}

	public static void animateClose(Activity activity) {
		back(activity);
	}

	public static void exitAnimation(Activity activity) {
		back(activity);
	}

	public static void onFinishActivity(Activity activity) {
		back(activity);
	}

	public static void transitionOut(Activity activity) {
		back(activity);
	}

	public static void applyBackTransition(Activity activity) {
		back(activity);
	}

	public static void onActivityExit(Activity activity) {
		back(activity);
	}

	public static void exitAnim(Activity activity) {
		back(activity);
	}

	public static void exit(Activity activity) {
		back(activity);
	}

	public static void animateOut(Activity activity) {
		back(activity);
	}

	public static void slideOut(Activity activity) {
		back(activity);
	}
}
