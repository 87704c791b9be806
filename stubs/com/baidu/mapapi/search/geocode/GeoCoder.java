// Stand-in for the Baidu Map SDK's GeoCoder: with no geocoding service, answers only from what was passed.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * A reverse lookup answers the point itself with the address "latitude,longitude"; a lookup of
 * such an address gives the point back, any other address is not found. Answers come on the main
 * thread; none after destroy.
 */
public class GeoCoder {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(parse(option.address), option.address);
		return main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(p,
				p == null ? null : String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude));
		return main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	private static LatLng parse(String address) {
		if (address == null) {
			return null;
		}
		String[] parts = address.split(",");
		try {
			return parts.length == 2 ? new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}
}
