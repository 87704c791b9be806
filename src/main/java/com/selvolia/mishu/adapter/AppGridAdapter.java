package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.AppBean;

import java.util.List;

/**
 * The extras of the chat input bar: each entry's icon (a drawable:// or file URI) above its name.
 */
public class AppGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<AppBean> apps;

	public AppGridAdapter(Context context, List<AppBean> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public AppBean getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return apps.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_chat_app, null);
		AppBean app = getItem(position);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(com.keyboard.utils.imageloader.ImageLoader.a(context).a(app.getIcon()));
		((TextView) view.findViewById(R.id.tv_name)).setText(app.getFuncName());
		return view;
	}
}
