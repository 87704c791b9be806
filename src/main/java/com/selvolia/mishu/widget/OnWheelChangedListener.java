package com.selvolia.mishu.widget;

/**
 * Told the new position when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int position);
}
