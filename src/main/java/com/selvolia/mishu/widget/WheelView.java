package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Single-column wheel of text items. Positions run from 0; each change of the current item is
 * passed to the changed listener.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {

	private OnWheelChangedListener changedListener;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
		setOnValueChangedListener(this);
	}

	public void setItems(List<String> items) {
		setItems(items.toArray(new String[items.size()]));
	}

	public void setItems(String[] items) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(0, items.length - 1));
		setDisplayedValues(items.length == 0 ? null : items);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int position) {
		setValue(position);
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.changedListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (changedListener != null) {
			changedListener.onChanged(this, newVal);
		}
	}
}
