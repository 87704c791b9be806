package com.reyun.solar.enigne.se_flutter_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.reyun.remote.config.RemoteConfigManager;
import com.selvolia.mishu.HomeHost;
import io.flutter.plugin.common.MethodCall;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeRemoteConfigFlutterPluginTest {
    private static final String CH = "com.solar.engine.remote.config.sdk/api";
    private HomeHost host;

    @Before
    public void startWithDefaults() {
        host = HomeHost.start();
        assertNull(host.result(CH, "setRemoteDefaultConfig",
                "[{\"name\":\"theme\",\"value\":\"dark\"},{\"name\":\"limit\",\"value\":5}]"));
    }

    /** The "result" of the first call named method that reached Dart, waiting for the fetch thread. */
    private String awaitResult(String method) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (MethodCall call : host.toDart(CH)) {
                if (call.method.equals(method)) {
                    return call.argument("result");
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void userAndEventPropertiesReachTheSdk() throws Exception {
        assertNull(host.result(CH, "setRemoteConfigUserProperties", Collections.singletonMap("vip", 1)));
        assertNull(host.result(CH, "setRemoteConfigEventProperties", Collections.singletonMap("level", 3)));
        assertEquals(1, RemoteConfigManager.getInstance().getUserProperties().getInt("vip"));
        assertEquals(3, RemoteConfigManager.getInstance().getEventProperties().getInt("level"));
    }

    @Test
    public void fastFetchServesOneValueAndAll() throws Exception {
        assertEquals("5", host.result(CH, "fastFetchRemoteConfig", "limit"));
        JSONObject all = new JSONObject((String) host.result(CH, "fastFetchRemoteConfigAll", null));
        assertEquals("dark", all.getString("theme"));
        assertEquals(5, all.getInt("limit"));
        assertEquals(2, all.length());
    }

    @Test
    public void asyncFetchesComeBackToDart() throws Exception {
        assertNull(host.result(CH, "asyncFetchRemoteConfig", "theme"));
        assertEquals("dark", awaitResult("se-on-remote-config-received-data"));
        // the whole config: a null reply at once, then the call back
        assertNull(host.result(CH, "asyncFetchRemoteConfigAll", null));
        JSONObject all = new JSONObject(awaitResult("se-on-remote-config-received-all-data"));
        assertEquals(5, all.getInt("limit"));
    }

    @Test
    public void badDefaultsEmptyKeysAndUnknownKeys() throws Exception {
        // a default config that does not parse is skipped: the earlier one stays
        assertNull(host.result(CH, "setRemoteDefaultConfig", "{not an array"));
        assertEquals("dark", host.result(CH, "fastFetchRemoteConfig", "theme"));
        // an empty key: the fast fetch gets no reply, the async one a null reply and nothing later
        assertFalse(host.call(CH, "fastFetchRemoteConfig", "").isAnswered());
        assertNull(host.result(CH, "asyncFetchRemoteConfig", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.toDart(CH).isEmpty());
        // a key without a value comes back as the text "null"
        assertEquals("null", host.result(CH, "fastFetchRemoteConfig", "missing"));
        // a property value with a space comes through whole
        assertNull(host.result(CH, "setRemoteConfigUserProperties", Collections.singletonMap("city", "New York")));
        assertEquals("New York", RemoteConfigManager.getInstance().getUserProperties().getString("city"));
    }
}
