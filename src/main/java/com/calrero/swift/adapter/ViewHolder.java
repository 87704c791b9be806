package com.calrero.swift.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的 ViewHolder：一行的视图按 id 查一次后缓存，挂在行视图的 tag 上。
 */
public class ViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();
	int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** The holder of a recycled row of the same layout, or a new one. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder(context, parent, layoutId);
		}
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setTextView(int viewId, String text) {
		return setText(viewId, text);
	}

	public ViewHolder setImageView(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	public ViewHolder setVisiblity(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}
}
