package com.selvolia.mishu.activity;

/** Switches that make the job pickers' left or right list ignore taps; both start off. */
public class EditActivityHelper {

	public static boolean isLeftNotClickable;

	public static boolean isRightNotClickable;
}
