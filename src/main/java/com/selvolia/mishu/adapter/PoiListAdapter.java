package com.selvolia.mishu.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;

import java.util.List;

/** The places near the map's centre; the chosen one (checked) is marked. */
public class PoiListAdapter extends CommonAdapter<PoiInfo> {

	/** The chosen row, -1 for none. */
	public int checked = -1;

	public PoiListAdapter(Context context, List<PoiInfo> pois) {
		super(context, R.layout.item_location_poi, pois);
	}

	/** New rows with the row checked (-1: none). */
	public void update(List<PoiInfo> pois, int checked) {
		this.checked = checked;
		setData(pois);
	}

	@Override
	protected void convert(ViewHolder holder, PoiInfo item, int position) {
		holder.setText(R.id.tv_poi_name, (position == checked ? "✓ " : "") + item.name);
		holder.setText(R.id.tv_poi_address, item.address);
	}
}
