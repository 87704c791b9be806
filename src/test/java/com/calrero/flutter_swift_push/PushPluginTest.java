package com.calrero.flutter_swift_push;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import com.calrero.flutter_swift_push.activity.BaseVivoPushActivity;
import com.calrero.flutter_swift_push.service.GeTuiIntentService;
import com.calrero.flutter_swift_push.service.HuaweiHmsMessageService;
import com.calrero.flutter_swift_push.service.LPHonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.RemoteMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.selvolia.mishu.HomeActivity;
import com.selvolia.mishu.HomeHost;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {
    private static final String CH = "flutter_swift_push";
    private static final String EMUI10 = "EmotionUI_10.1.0";
    private static final String EMUI9 = "EmotionUI_9.1.0";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device: its maker and EMUI version ("" for none). */
    private static void rom(String maker, String emui) {
        ShadowBuild.setManufacturer(maker);
        ShadowSystemProperties.override("ro.build.version.emui", emui);
    }

    /** Dart's getDeviceType with the keys of every vendor; gives the providerKind. */
    private static int deviceType(HomeHost host) throws Exception {
        Map<String, Object> args = new HashMap<>();
        for (String model : new String[] {"GetuiAppModel", "HuaWeiAppModel", "VivoAppModel", "OppoAppModel",
                "MZAppModel", "MiAppModel", "HonorAppModel"}) {
            Map<String, String> keys = new HashMap<>();
            keys.put("appId", model + "-id");
            keys.put("appKey", model + "-key");
            keys.put("appSecret", model + "-secret");
            args.put(model, keys);
        }
        return new JSONObject((String) host.result(CH, "getDeviceType", args)).getInt("providerKind");
    }

    /** The arguments of the calls of method sent to Dart, oldest first. */
    private static List<Object> toDart(HomeHost host, String method) {
        List<Object> args = new ArrayList<>();
        for (MethodCall call : host.toDart(CH)) {
            if (call.method.equals(method)) {
                args.add(call.arguments);
            }
        }
        return args;
    }

    /** Waits (5 s at most: SDK callbacks come on workers and the main looper) for a new call of method to Dart. */
    private static Object nextToDart(HomeHost host, String method, int before) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Object> args = toDart(host, method);
            if (args.size() > before) {
                return args.get(args.size() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method + " to Dart");
    }

    @Test
    public void getDeviceTypePicksTheVendorOfTheRom() throws Exception {
        HomeHost host = HomeHost.start();
        Object[][] roms = {{"HUAWEI", EMUI10, 1}, {"HUAWEI", EMUI9, 0}, {"HONOR", "", 6}, {"Xiaomi", "", 2},
                {"OPPO", "", 3}, {"vivo", "", 4}, {"Meizu", "", 5}, {"samsung", "", 0}};
        for (Object[] rom : roms) {
            rom((String) rom[0], (String) rom[1]);
            assertEquals(rom[0] + " " + rom[1], rom[2], deviceType(host));
        }
        // a ROM known by its system property alone
        rom("unknown", "");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        assertEquals(2, deviceType(host));
    }

    @Test
    public void getDeviceTypeFailsOnAnInvalidGetuiConfig() {
        HomeHost host = HomeHost.start();
        DartExecutor.PendingReply reply = host.call(CH, "getDeviceType",
                Collections.singletonMap("GetuiAppModel", Collections.singletonMap("appId", 12345)));
        assertTrue(reply.toString(), reply.isAnswered() && reply.getReply().isError());
    }

    @Test
    public void registDeviceTokenSendsTheVendorTokenToDart() throws Exception {
        HomeHost host = HomeHost.start();
        Object[][] paths = {
                {"samsung", "", "", 0},                // Getui client id to GeTuiIntentService
                {"HUAWEI", EMUI10, "", 1},             // HmsInstanceId.getToken on a worker
                {"HUAWEI", EMUI9, "huawei", 1},        // HuaweiHmsMessageService.onNewToken
                {"HONOR", "", "", 6},                  // Honor getPushToken callback
                {"Xiaomi", "", "", 2},                 // MiPushMessageReceiver
                {"OPPO", "", "", 0},                   // no regChannel: OPPO goes through Getui
                {"OPPO", "", "oppo", 3},               // Heytap register callback
                {"vivo", "", "vivo", 4},               // PushMessageReceiverImpl
                {"Meizu", "", "", 5}};                 // UpsPushReceiver
        for (Object[] path : paths) {
            rom((String) path[0], (String) path[1]);
            deviceType(host);
            int before = toDart(host, "onReceiveDeviceToken").size();
            host.call(CH, "registDeviceToken", Collections.singletonMap("regChannel", path[2]));
            JSONObject token = new JSONObject((String) nextToDart(host, "onReceiveDeviceToken", before));
            assertEquals(Arrays.toString(path), path[3], token.getInt("providerKind"));
            assertTrue(token.getBoolean("result"));
        }
        // a token the Honor SDK refreshes reaches Dart URL-encoded
        int before = toDart(host, "onReceiveDeviceToken").size();
        Robolectric.buildService(LPHonorMessageService.class).create().get().onNewToken("a+b/c");
        JSONObject token = new JSONObject((String) nextToDart(host, "onReceiveDeviceToken", before));
        assertEquals("a%2Bb%2Fc", token.getString("deviceToken"));
        assertEquals(6, token.getInt("providerKind"));
    }

    @Test
    public void dataMessagesReachDartAsTheCallOfTheirVendor() {
        HomeHost host = HomeHost.start();
        HuaweiHmsMessageService hms = Robolectric.buildService(HuaweiHmsMessageService.class).create().get();
        hms.onMessageReceived(new RemoteMessage("1", "{\"k\":\"hms\"}", null));
        // a Huawei notification message carries its payload in the click URI
        hms.onMessageReceived(new RemoteMessage("2", null, "lppush://com.selvolia.mishu/huawei?pushMsg=%7B%22k%22%3A2%7D"));
        Robolectric.buildService(LPHonorMessageService.class).create().get()
                .onMessageReceived(new HonorPushDataMsg(1, 0, 3L, "honor"));
        Robolectric.buildService(GeTuiIntentService.class).create().get()
                .onReceiveMessageData(app(), new GTTransmitMessage("getui".getBytes(UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("{\"k\":\"hms\"}", "{\"k\":2}", "honor"), toDart(host, "onReceiveForegroundPush"));
        assertEquals(Collections.singletonList("getui"), toDart(host, "onReceiveGETUICMDPush"));
    }

    /** The vendor opens its click activity with intent; gives the payload Dart then gets from onOpenPush and getCachePushData. */
    @SuppressWarnings("unchecked")
    private static Object click(HomeHost host, Intent intent) throws Exception {
        String name = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        int before = toDart(host, "onOpenPush").size();
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        if (!(activity instanceof BaseVivoPushActivity)) {
            // the app's click activities go on to the Flutter home
            assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        Object opened = nextToDart(host, "onOpenPush", before);
        assertEquals(opened, host.result(CH, "getCachePushData", null));
        return opened;
    }

    private static Intent extra(String activity, String pushMsg) {
        return new Intent().setClassName(app(), activity).putExtra("pushMsg", pushMsg);
    }

    @Test
    public void notificationClickOpensHomeAndLeavesThePayloadForDart() throws Exception {
        HomeHost host = HomeHost.start();
        deviceType(host);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        manager.notify(1, new Notification.Builder(app(), "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertEquals("{\"id\":1}", click(host, Intent.parseUri(
                "intent://com.selvolia.mishu/huawei?pushMsg=%7B%22id%22%3A1%7D#Intent;scheme=lppush;end", Intent.URI_INTENT_SCHEME)));
        // a click clears the app's notifications
        assertEquals(0, shadowOf(manager).size());
        assertEquals("h 1", click(host, Intent.parseUri(
                "intent://com.selvolia.mishu/honor?pushMsg=h%201#Intent;scheme=lppush;end", Intent.URI_INTENT_SCHEME)));
        // Xiaomi's extra is taken as it is; Meizu's, OPPO's and vivo's are URL-decoded
        assertEquals("m%201", click(host, extra("com.selvolia.mishu.activity.push.MiPushActivity", "m%201")));
        assertEquals("z 1", click(host, extra("com.selvolia.mishu.activity.push.MzPushActivity", "z%201")));
        assertEquals("o 1", click(host, extra("com.selvolia.mishu.activity.push.OppoPushActivity", "o%201")));
        assertEquals("v 1", click(host, extra(BaseVivoPushActivity.class.getName(), "v%201")));

        assertEquals(true, host.result(CH, "cleanCachePushData", null));
        assertEquals("", host.result(CH, "getCachePushData", null));
        // a click without payload still opens home, but caches and sends nothing
        int opened = toDart(host, "onOpenPush").size();
        Activity empty = Robolectric.buildActivity(com.selvolia.mishu.activity.push.MzPushActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(opened, toDart(host, "onOpenPush").size());
        assertEquals("", host.result(CH, "getCachePushData", null));
    }

    @Test
    public void authorizationStatusReadsTheNotificationSettingAndOpenSysPushOpensIt() throws Exception {
        HomeHost host = HomeHost.start();
        ShadowNotificationManager manager = shadowOf(app().getSystemService(NotificationManager.class));
        manager.setNotificationsEnabled(true);
        assertEquals(2, new JSONObject((String) host.result(CH, "getAuthorizationStatus", null)).getInt("authorizationStatus"));
        manager.setNotificationsEnabled(false);
        assertEquals(1, new JSONObject((String) host.result(CH, "getAuthorizationStatus", null)).getInt("authorizationStatus"));

        shadowOf(app()).clearNextStartedActivities();
        host.call(CH, "openSysPush", null);
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /** A launcher's badge provider: keeps the last call. */
    public static class BadgeProvider extends ContentProvider {
        String method;
        Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            this.method = method;
            this.extras = extras;
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static BadgeProvider launcher(String authority) {
        return Robolectric.buildContentProvider(BadgeProvider.class).create(authority).get();
    }

    private static Intent setBadge(HomeHost host, String maker, int badge) {
        rom(maker, "");
        // setBadge answers once the badge is set
        assertTrue(host.call(CH, "setBadge", Collections.singletonMap("badge", badge)).isAnswered());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void setBadgeReachesTheLauncherOfTheRom() {
        HomeHost host = HomeHost.start();
        String home = HomeActivity.class.getName();
        // no launcher provider on this device: nothing happens
        assertEquals(null, setBadge(host, "HUAWEI", 2));

        BadgeProvider huawei = launcher("com.huawei.android.launcher.settings");
        BadgeProvider honor = launcher("com.hihonor.android.launcher.settings");
        BadgeProvider oppo = launcher("com.android.badge");
        setBadge(host, "HUAWEI", 3);
        assertEquals("change_badge", huawei.method);
        assertEquals(3, huawei.extras.getInt("badgenumber"));
        assertEquals(home, huawei.extras.getString("class"));
        setBadge(host, "HONOR", 4);
        assertEquals(4, honor.extras.getInt("badgenumber"));
        setBadge(host, "OPPO", 5);
        assertEquals("setAppBadgeCount", oppo.method);
        assertEquals(5, oppo.extras.getInt("app_badge_count"));

        Intent vivo = setBadge(host, "vivo", 6);
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", vivo.getAction());
        assertEquals(6, vivo.getIntExtra("notificationNum", 0));
        assertEquals(home, vivo.getStringExtra("className"));
        Intent miui = setBadge(host, "Xiaomi", 7);
        assertEquals("7", miui.getStringExtra("android.intent.extra.update_application_message_text"));
        assertEquals(app().getPackageName() + "/" + home,
                miui.getStringExtra("android.intent.extra.update_application_component_name"));
        Intent other = setBadge(host, "samsung", 8);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", other.getAction());
        assertEquals(8, other.getIntExtra("badge_count", 0));
        assertFalse(other.getStringExtra("badge_count_class_name").isEmpty());
    }
}
