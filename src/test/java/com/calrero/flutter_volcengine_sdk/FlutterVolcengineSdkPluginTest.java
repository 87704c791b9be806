package com.calrero.flutter_volcengine_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.apm.insight.MonitorCrash;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.trace.LaunchTrace;
import com.selvolia.mishu.HomeHost;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterVolcengineSdkPluginTest {
    private static final String CH = "flutter_volcengine_sdk";

    private static Map<String, Object> map(String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static HomeHost started(String aid) {
        HomeHost host = HomeHost.start();
        assertEquals("", host.result(CH, "start", map("channelCode", "store-" + aid, "appID", aid, "appToken", "tok-" + aid)));
        return host;
    }

    @Test
    public void startReachesCrashMonitorAndApmWithTheValuesGiven() {
        started("1001");
        MonitorCrash.Config crash = MonitorCrash.getCurrent().getConfig();
        assertEquals("1001", crash.getAppId());
        assertEquals("tok-1001", crash.getToken());
        assertEquals("store-1001", crash.getChannel());
        ApmInsightInitConfig apm = ApmInsight.getInstance().getStartedConfig();
        assertEquals("1001", apm.getAid());
        assertEquals("tok-1001", apm.getToken());
        assertEquals("store-1001", apm.getChannel());
        // the application LPApplication handed over through initApplicationContext
        assertSame(RuntimeEnvironment.getApplication(), ApmInsight.getInstance().getApplication());
        assertTrue(LaunchTrace.isCustomLaunchEnd());
    }

    @Test
    public void idsSetAfterStartGoWithTheCustomError() {
        HomeHost host = started("1002");
        host.result(CH, "setDeviceID", map("deviceID", "dev-9"));
        host.result(CH, "setUserID", map("userID", "user-7"));
        host.result(CH, "reportCustomErr", map("message", "boom", "type", "dart", "stackTrace", "#0 main (a.dart:1)"));
        List<MonitorCrash.CustomErr> errs = MonitorCrash.getCurrent().getCustomErrs();
        MonitorCrash.CustomErr err = errs.get(errs.size() - 1);
        assertEquals("boom", err.message);
        assertEquals("dart", err.type);
        assertEquals("#0 main (a.dart:1)", err.throwable.getMessage());
        assertEquals("dev-9", err.did);
        assertEquals("user-7", err.userId);
    }

    @Test
    public void launchSpansReachTheLaunchTrace() {
        LaunchTrace.reset();
        HomeHost host = HomeHost.start();
        host.result(CH, "startLaunchSpan", "splash");
        host.result(CH, "startLaunchSpan", "home");
        host.result(CH, "endLaunchSpan", "splash");
        host.result(CH, "finishLaunchTrace", null);
        assertEquals(Collections.singleton("splash"), LaunchTrace.getReportedSpans().keySet());
        assertEquals(Collections.singleton("home"), LaunchTrace.getOpenSpans().keySet());
    }

    @Test
    public void startNeedsAllThreeValuesAndReportsNeedAStartedMonitor() {
        HomeHost host = HomeHost.start();
        MonitorCrash crashBefore = MonitorCrash.getCurrent();
        ApmInsightInitConfig apmBefore = ApmInsight.getInstance().getStartedConfig();
        assertEquals("", host.result(CH, "start", map("channelCode", "c", "appID", "1")));
        assertSame(crashBefore, MonitorCrash.getCurrent());
        assertSame(apmBefore, ApmInsight.getInstance().getStartedConfig());
        // this plugin has no monitor yet: the report is dropped
        host.result(CH, "reportCustomErr", map("message", "dropped", "type", "t", "stackTrace", "s"));
        if (crashBefore != null) {
            for (MonitorCrash.CustomErr e : crashBefore.getCustomErrs()) {
                assertFalse("dropped".equals(e.message));
            }
        }
        // a missing deviceID throws out of the handler
        assertTrue(host.call(CH, "setDeviceID", map()).getReply().isError());
    }
}
