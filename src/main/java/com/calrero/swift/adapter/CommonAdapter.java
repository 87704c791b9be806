package com.calrero.swift.adapter;

import android.content.Context;

import java.util.List;

/**
 * ItemAdapter that can start with its rows.
 */
public abstract class CommonAdapter<T> extends ItemAdapter<T> {

	public CommonAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	public CommonAdapter(Context context, int layoutId, List<T> data) {
		super(context, layoutId);
		setData(data);
	}
}
