package com.calrero.permission.flutter_middleware_permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import com.calrero.flutter_swift_tools.permission.PermissionActivity;
import com.selvolia.mishu.HomeHost;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    private static final String CH = "flutter_middleware_permission";
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final int GRANTED = 1, DENIED = 2, NAN = -1;
    private HomeHost host;
    private Application app;

    @Before
    public void start() {
        ShadowSettings.setCanDrawOverlays(false);
        app = RuntimeEnvironment.getApplication();
        host = HomeHost.start();
    }

    private DartExecutor.PendingReply call(String method, String type, String... permissions) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("permissions", java.util.Arrays.asList(permissions));
        return host.call(CH, method, args);
    }

    @Test
    public void checkPermissionStatusOfARuntimePermission() {
        shadowOf(app).denyPermissions(CAMERA);
        assertEquals(DENIED, call("checkPermissionStatus", "camera", CAMERA).result());
        shadowOf(app).grantPermissions(CAMERA);
        assertEquals(GRANTED, call("checkPermissionStatus", "camera", CAMERA).result());
        // nothing asked counts as granted; no type is no answer
        assertEquals(GRANTED, call("checkPermissionStatus", "camera").result());
        assertEquals(NAN, host.result(CH, "checkPermissionStatus", Collections.singletonMap("permissions", null)));
    }

    @Test
    public void requestPermissionAsksTheSystemAndAnswersFromTheCallback() {
        shadowOf(app).denyPermissions(CAMERA);
        // granted in the system dialog
        DartExecutor.PendingReply reply = call("requestPermission", "camera", CAMERA);
        assertFalse(reply.isAnswered());
        shadowOf(app).grantPermissions(CAMERA);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(GRANTED, reply.result());
        // already granted: no dialog
        assertEquals(GRANTED, call("requestPermission", "camera", CAMERA).result());
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        // denied, the system may ask again
        shadowOf(app).denyPermissions(CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        reply = call("requestPermission", "camera", CAMERA);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(DENIED, reply.result());
        // denied for good ("don't ask again")
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        reply = call("requestPermission", "camera", CAMERA);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(NAN, reply.result());
    }

    /** The user answers the system dialog that PermissionActivity opened. */
    private void answer(int grantResult) {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        Activity asking = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
        assertTrue(asking.isFinishing());
        shadowOf(app).clearNextStartedActivities(); // the system's own permission dialog
    }

    @Test
    public void overlayOpensItsSettingsAndReChecksOnTheResult() {
        assertEquals(DENIED, call("checkPermissionStatus", "overlay").result());
        DartExecutor.PendingReply reply = call("requestPermission", "overlay");
        ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals("package:com.selvolia.mishu", settings.intent.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(GRANTED, reply.result());
        assertEquals(GRANTED, call("checkPermissionStatus", "overlay").result());
        assertEquals(GRANTED, call("requestPermission", "overlay").result());

        // not granted in settings: re-checked for a while, then denied
        ShadowSettings.setCanDrawOverlays(false);
        reply = call("requestPermission", "overlay");
        settings = shadowOf(host.activity).getNextStartedActivityForResult();
        shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(reply.isAnswered());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DENIED, reply.result());

        assertEquals(NAN, host.result(CH, "openOverlaySetting", null));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pipOpensItsSettingsAndReChecksOnTheResult() {
        // a device without picture-in-picture: denied, no settings
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        assertEquals(DENIED, call("checkPermissionStatus", "pip").result());
        assertEquals(DENIED, call("requestPermission", "pip").result());
        assertEquals(NAN, host.result(CH, "openPipSetting", null));
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        setPipMode(AppOpsManager.MODE_IGNORED);
        assertEquals(DENIED, call("checkPermissionStatus", "pip").result());
        DartExecutor.PendingReply reply = call("requestPermission", "pip");
        ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, settings.intent.getAction());
        setPipMode(AppOpsManager.MODE_ALLOWED);
        shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(GRANTED, reply.result());

        setPipMode(AppOpsManager.MODE_IGNORED);
        reply = call("requestPermission", "pip");
        settings = shadowOf(host.activity).getNextStartedActivityForResult();
        shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DENIED, reply.result());

        assertEquals(NAN, host.result(CH, "openPipSetting", null));
        assertEquals(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS,
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }

    private void setPipMode(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void overlayCheckerIsPickedByManufacturer() {
        // Flyme keeps the overlay switch as an AppOps op, set in its own security screen
        ShadowBuild.setManufacturer("Meizu");
        host = HomeHost.start();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(DENIED, call("checkPermissionStatus", "overlay").result());
        host.result(CH, "openOverlaySetting", null);
        assertEquals("com.meizu.safe.security.SHOW_APPSEC",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());

        // on Android M and later the other ROMs use the platform's check and screen
        ShadowBuild.setManufacturer("Xiaomi");
        host = HomeHost.start();
        assertEquals(GRANTED, call("checkPermissionStatus", "overlay").result());
        host.result(CH, "openOverlaySetting", null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }
}
