// Stand-in for the Baidu Map SDK's BaiduMap: the controller of a plain map view (centre, zoom, overlays, listeners).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12f;
	private boolean myLocationEnabled;
	private OnMapClickListener clickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusListener = listener;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	/** Moves or zooms the map; the status listener hears start, change and finish on the main thread. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = Math.max(3f, Math.min(21f, update.zoom));
		}
		final MapStatus status = getMapStatus();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(status);
					statusListener.onMapStatusChange(status);
					statusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	/**
	 * A tap at (x, y) of a width x height view: the point is found from the centre with the
	 * Mercator scale of the zoom level (256 px tiles).
	 */
	void click(float x, float y, int width, int height) {
		if (clickListener == null) {
			return;
		}
		double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, zoom));
		double lng = target.longitude + (x - width / 2.0) * degreesPerPixel;
		double lat = target.latitude - (y - height / 2.0) * degreesPerPixel * Math.cos(Math.toRadians(target.latitude));
		clickListener.onMapClick(new LatLng(lat, lng));
	}
}
