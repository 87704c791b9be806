package com.selvolia.mishu.adapter;

import android.content.Context;

import java.util.List;

/** The industries of the single-choice picker: a one-level list like RightListAdapter's. */
public class IndustryListAdapter extends RightListAdapter {

	public IndustryListAdapter(Context context, List<Object> items) {
		super(context, items);
	}
}
