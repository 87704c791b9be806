package com.example.flutter_swift_xcr_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bytedance.ads.convert.BDConvert;
import com.selvolia.mishu.HomeHost;
import io.flutter.plugin.common.MethodChannel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterSwiftXcrAdsPluginTest {
    private static final String CH = "flutter_swift_xcr_ads";

    @Test
    public void initBDConvertHandsTheBoundActivityOn() {
        HomeHost host = HomeHost.start();
        assertNull(host.result(CH, "initBDConvert", null));
        assertSame(host.activity, BDConvert.getActivity());
        assertSame(host.activity.getApplicationContext(), BDConvert.getContext());
    }

    @Test
    public void initBDConvertWithoutAnActivityIsAnError() {
        HomeHost host = HomeHost.start();
        host.activity.getFlutterEngine().getActivityControlSurface().detachFromActivity();
        MethodChannel.Reply reply = host.call(CH, "initBDConvert", null).getReply();
        assertEquals("initBDConvert failed", reply.errorCode);
        assertEquals("Activity is null", reply.errorMessage);
    }
}
