package com.selvolia.mishu.widget;

import android.app.Activity;

import java.util.Calendar;

/**
 * Year, month and day picker for a past date (from 1950 up to today), opened on the date given.
 * Months are 0-based.
 */
public class DatePicker extends DatePickerDialog {

	public DatePicker(Activity activity, int theme, final OnYearMonthDayPickListener listener, int year, int month,
			int day) {
		super(activity, theme, new OnDateSetListener() {
			@Override
			public void onDateSet(int y, int m, int d) {
				if (listener != null) {
					listener.onDatePicked(y, m, d);
				}
			}
		}, 1950, 0, 1, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH), true);
		setDate(year, month, day);
	}

	public DatePicker withTitle(String title) {
		setTitle(title);
		return this;
	}

	public interface OnYearMonthDayPickListener {
		void onDatePicked(int year, int month, int day);
	}
}
