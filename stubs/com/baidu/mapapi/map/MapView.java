// Stand-in for the Baidu Map SDK's MapView: a plain view in place of the map tiles; taps reach its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.click(event.getX(), event.getY(), getWidth(), getHeight());
		}
		return super.onTouchEvent(event);
	}

	/** The plain map has no zoom buttons or scale bar to show. */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
