package com.calrero.flutter_swift_devicefingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import com.selvolia.mishu.HomeHost;
import java.net.NetworkInterface;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class FlutterSwiftDevicefingerprintPluginTest {
    private static final String CH = "flutter_swift_devicefingerprint";
    private HomeHost host;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        host = HomeHost.start();
    }

    private Object get(String method) {
        return host.result(CH, method, null);
    }

    @Test
    public void batteryCapacityFollowsTheBatteryManager() {
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        assertEquals(42, get("getBatteryCapacity"));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 7);
        assertEquals(7, get("getBatteryCapacity"));
    }

    @Test
    public void mobileNetworkTypeFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertEquals("WIFI", get("getMobileNetworkType"));

        caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", get("getMobileNetworkType"));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", get("getMobileNetworkType"));

        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", get("getMobileNetworkType"));
    }

    @Test
    public void standbyTimeIsTheElapsedRealtimeInSeconds() {
        long before = (Long) get("getDeviceStandbyTime");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        assertEquals(before + 90, (long) (Long) get("getDeviceStandbyTime"));
    }

    @Test
    public void macAddressIsThatOfWlan0() throws Exception {
        // from SDK 24 on the code reads the wlan0 interface; the host here may have none
        NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan0 == null ? null : wlan0.getHardwareAddress();
        StringBuilder expected = new StringBuilder();
        for (int i = 0; mac != null && i < mac.length; i++) {
            expected.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
        }
        assertEquals(expected.toString(), get("getMacAddress"));
    }
}
