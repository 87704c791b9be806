package com.calrero.swift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的列表适配器：子类在 convert 里把一条数据填进行的 ViewHolder。
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final int layoutId;
	protected List<T> mDatas = new ArrayList<T>();

	public ItemAdapter(Context context, int layoutId) {
		this.mContext = context;
		this.layoutId = layoutId;
	}

	/** Replaces the rows and redraws; null empties the list. */
	public void setData(List<T> data) {
		mDatas = data != null ? data : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void refresh(List<T> data) {
		setData(data);
	}

	public List<T> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	protected abstract void convert(ViewHolder holder, T item, int position);
}
