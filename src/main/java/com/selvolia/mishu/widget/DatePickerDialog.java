package com.selvolia.mishu.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Dialog with year, month and (optionally) day wheels kept between a first and a last date.
 * Months are 0-based, as in Calendar. The OK button reports the picked date.
 */
public class DatePickerDialog extends AlertDialog implements NumberPicker.OnValueChangeListener {

	private final OnDateSetListener listener;
	private final Calendar min = Calendar.getInstance();
	private final Calendar max = Calendar.getInstance();
	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;

	public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int minYear, int minMonth,
			int minDay, int maxYear, int maxMonth, int maxDay, boolean showDay) {
		super(context, theme);
		this.listener = listener;
		min.clear();
		min.set(minYear, minMonth, minDay);
		max.clear();
		max.set(maxYear, maxMonth, maxDay);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = addWheel(wheels);
		monthPicker = addWheel(wheels);
		dayPicker = addWheel(wheels);
		if (!showDay) {
			dayPicker.setVisibility(LinearLayout.GONE);
		}
		setView(wheels);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DatePickerDialog.this.listener != null) {
					DatePickerDialog.this.listener.onDateSet(getYear(), getMonth(), getDay());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
		setDate(minYear, minMonth, minDay);
	}

	private NumberPicker addWheel(LinearLayout parent) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(this);
		parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return picker;
	}

	/** Moves the wheels to the date, pulled back inside the allowed range. */
	public void setDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		if (c.before(min)) {
			c = (Calendar) min.clone();
		} else if (c.after(max)) {
			c = (Calendar) max.clone();
		}
		updateWheels(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/** Sets each wheel's range from the wheels before it, then its value. */
	private void updateWheels(int year, int month, int day) {
		yearPicker.setMinValue(min.get(Calendar.YEAR));
		yearPicker.setMaxValue(max.get(Calendar.YEAR));
		yearPicker.setValue(year);

		int firstMonth = year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
		int lastMonth = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
		month = Math.max(firstMonth, Math.min(lastMonth, month));
		monthPicker.setMinValue(firstMonth + 1);
		monthPicker.setMaxValue(lastMonth + 1);
		monthPicker.setValue(month + 1);

		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		boolean minMonthShown = year == min.get(Calendar.YEAR) && month == min.get(Calendar.MONTH);
		boolean maxMonthShown = year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH);
		int firstDay = minMonthShown ? min.get(Calendar.DAY_OF_MONTH) : 1;
		int lastDay = maxMonthShown ? max.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayPicker.setMinValue(firstDay);
		dayPicker.setMaxValue(lastDay);
		dayPicker.setValue(Math.max(firstDay, Math.min(lastDay, day)));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateWheels(getYear(), getMonth(), getDay());
	}

	public int getYear() {
		return yearPicker.getValue();
	}

	/** 0-based month. */
	public int getMonth() {
		return monthPicker.getValue() - 1;
	}

	public int getDay() {
		return dayPicker.getValue();
	}

	public interface OnDateSetListener {
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}
}
