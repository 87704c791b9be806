package com.selvolia.mishu.adapter;

import android.content.Context;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.LocationBean;

import java.util.List;

/** The places of a city that a search found: name and address. */
public class CityPoiAdapter extends CommonAdapter<LocationBean> {

	public CityPoiAdapter(Context context, List<LocationBean> places) {
		super(context, R.layout.item_location_poi, places);
	}

	@Override
	protected void convert(ViewHolder holder, LocationBean item, int position) {
		holder.setText(R.id.tv_poi_name, item.name);
		holder.setText(R.id.tv_poi_address, item.address);
	}
}
