package com.selvolia.mishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.apm.insight.ApmInsight;
import com.ellaria.qcrashjava.JavaCrashInstance;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {


    @Test
    public void applicationSetsContextEngineGroupAndCrashAndApmInit() {
        LPApplication app = (LPApplication) RuntimeEnvironment.getApplication();
        assertSame(app, LPApplication.appContext);
        assertNotNull(app.getEngineGroup());
        // QCrash took over uncaught exceptions
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith(JavaCrashInstance.class.getPackage().getName()));
        // the volcengine plugin hands this application to APMInsight when Dart starts it
        HomeActivity home = HomeHost.start().activity;
        Map<String, Object> start = new HashMap<>();
        start.put("channelCode", "test");
        start.put("appID", "1");
        start.put("appToken", "t");
        home.getFlutterEngine().getDartExecutor().invokeFromDart("flutter_volcengine_sdk", "start", start);
        assertSame(app, ApmInsight.getInstance().getApplication());
    }

    @Test
    public void homeRunsTheEntrypointOnAnEngineOfTheGroupWithEveryPlugin() {
        LPApplication app = (LPApplication) RuntimeEnvironment.getApplication();
        HomeHost host = HomeHost.start();
        HomeActivity home = host.activity;
        FlutterEngine engine = home.getFlutterEngine();
        assertEquals(Collections.singletonList(engine), app.getEngineGroup().getActiveEngines());
        DartExecutor dart = engine.getDartExecutor();
        // not debuggable: the release entrypoint
        assertFalse(com.selvolia.mishu.utils.LPPackageUtils.isDebug());
        assertEquals("releaseMain", dart.getExecutedEntrypoint().dartEntrypointFunctionName);

        // one call per channel that its plugin answers
        String[][] calls = {
                {"flutter_swift_tools", "uriEncode"},
                {"flutter_middleware_permission", "none"},
                {"flutter_middleware_migration", "isFirstInstall"},
                {"flutter_volcengine_sdk", "none"},
                {"com.solar.engine.remote.config.sdk/api", "fastFetchRemoteConfigAll"},
                {"flutter_swift_waf", "none"},
                {"flutter_swift_devicefingerprint", "getBatteryCapacity"},
                {"flutter_swift_xcr_ads", "none"},
                {"flutter_middleware_one_login", "launchOneLogin"},
                {"flutter_middleware_share", "none"},
                {"wechat_pay_kit", "none"},
                {"ali_pay_kit", "none"},
                {"flutter_swift_push", "getPlatformVersion"},
                {"flutter_swift_face", "getAliMetaInfo"},
        };
        for (String[] call : calls) {
            DartExecutor.PendingReply reply = dart.invokeFromDart(call[0], call[1],
                    Collections.singletonMap("url", "a b"));
            assertTrue(call[0] + " did not answer", reply.isAnswered());
        }
        // the QR scan plugin answers on the channels of its platform views
        assertTrue(dart.platformChannels().contains("flutter_middleware_qrcodescan"));
        assertEquals(15, dart.platformChannels().size());
        // the engine goes with its activity
        host.controller.pause().stop().destroy();
        assertTrue(app.getEngineGroup().getActiveEngines().isEmpty());
    }
}
