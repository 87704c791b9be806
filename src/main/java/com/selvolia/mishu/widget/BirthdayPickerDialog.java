package com.selvolia.mishu.widget;

import android.content.Context;

/**
 * Date dialog for the birth date. Its title stays the text given by setTitleText while the date
 * changes.
 */
public class BirthdayPickerDialog extends DatePickerDialogEx {

	public BirthdayPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}
}
