package com.calrero.flutter_swift_waf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.aliyun.TigerTally.TigerTallyAPI;
import com.selvolia.mishu.HomeHost;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterSwiftWafPluginTest {
    private static final String CH = "flutter_swift_waf";

    @Test
    public void signTokenIsTheSignOfExactlyTheBytesGiven() {
        HomeHost host = HomeHost.start();
        byte[] a = "GET /api/a?x=1".getBytes(StandardCharsets.UTF_8);
        byte[] b = "GET /api/a?x=2".getBytes(StandardCharsets.UTF_8);
        String signA = (String) host.result(CH, "getWafSignToken", Arrays.asList("app-key", a));
        assertFalse(signA.isEmpty());
        assertEquals(TigerTallyAPI.CollectType.NOT_GRANTED, TigerTallyAPI.getCollectType());
        assertEquals(TigerTallyAPI.vmpSign(1, a), signA);
        // the SDK keeps the key of the first call
        assertEquals(signA, host.result(CH, "getWafSignToken", Arrays.asList("other-key", a)));
        assertNotEquals(signA, host.result(CH, "getWafSignToken", Arrays.asList("app-key", b)));
    }

    @Test
    public void fewerThanTwoArgumentsGetNoReply() {
        HomeHost host = HomeHost.start();
        assertFalse(host.call(CH, "getWafSignToken", Collections.singletonList("app-key")).isAnswered());
        assertFalse(host.call(CH, "getWafSignToken", null).isAnswered());
    }
}
