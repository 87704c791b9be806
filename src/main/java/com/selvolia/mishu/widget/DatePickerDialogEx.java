package com.selvolia.mishu.widget;

import android.content.Context;
import android.widget.DatePicker;

/**
 * The platform date dialog with a fixed title: the platform one writes the picked date into the
 * title whenever the date changes; this one keeps the title it was given.
 */
public class DatePickerDialogEx extends android.app.DatePickerDialog {

	private CharSequence fixedTitle;

	public DatePickerDialogEx(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}

	DatePickerDialogEx(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
	}

	@Override
	public void setTitle(CharSequence title) {
		fixedTitle = title;
		super.setTitle(title);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		CharSequence title = fixedTitle;
		super.onDateChanged(view, year, month, day);
		fixedTitle = title;
		if (fixedTitle != null) {
			super.setTitle(fixedTitle);
		}
	}
}
