// Stand-in for the Baidu Location SDK's LocationClient: locates from the platform's last known location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reports the platform's last known location (GPS first when the option asks for GPS,
 * then the network provider) to the listeners on the main thread, once or every scanSpan ms until
 * stop(). Without a known location the type is 62, without permission 167. Coordinates are
 * passed on as the platform gives them.
 */
public class LocationClient {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		main.post(locate);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(locate);
	}

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = lastKnown();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			} else {
				started = false;
			}
		}
	};

	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location l = option.openGps && lm != null ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			if (l != null) {
				return new BDLocation(l.getLatitude(), l.getLongitude(), BDLocation.TypeGpsLocation);
			}
			l = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l != null) {
				return new BDLocation(l.getLatitude(), l.getLongitude(), BDLocation.TypeNetWorkLocation);
			}
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TypeNone);
		} catch (SecurityException e) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TypeServerError);
		}
	}
}
