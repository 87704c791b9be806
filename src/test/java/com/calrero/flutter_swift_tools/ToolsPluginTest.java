package com.calrero.flutter_swift_tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import com.calrero.flutter_swift_tools.upgrade.DownloadApkDialog;
import com.calrero.flutter_swift_tools.utils.ChannelUtils;
import com.selvolia.mishu.HomeHost;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsPluginTest {
    private static final String CH = "flutter_swift_tools";
    private HomeHost host;
    private Application app;

    @Before
    public void start() {
        host = HomeHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Object result(String method, Object... kv) {
        return host.result(CH, method, args(kv));
    }

    @Test
    public void androidIdIsTheSecureSetting() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", result("getAndroidID"));
    }

    @Test
    public void oaidWithoutTheCertIsEmpty() {
        // the MSA cert is read from the app's assets, which hold none here: the SDK refuses and the reply is ""
        assertEquals("", result("getOAID"));
    }

    @Test
    public void channelFromTheWalleBlockElseTheManifestDefault() throws Exception {
        resetChannelCache();
        assertEquals("official", result("getAndroidChannel"));

        resetChannelCache();
        File apk = new File(app.getCacheDir(), "walle.apk");
        byte[] json = "{\"channel\":\"store_a\"}".getBytes("UTF-8");
        int pairs = 12 + json.length;
        ByteBuffer b = ByteBuffer.allocate(8 + pairs + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(pairs + 24).putLong(4 + json.length).putInt(0x71777777).put(json);
        b.putLong(pairs + 24).put("APK Sig Block 42".getBytes("US-ASCII"));
        int centralDirectory = b.position();
        b.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDirectory).putShort((short) 0);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(b.array());
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("store_a", result("getAndroidChannel"));
    }

    private static void resetChannelCache() throws Exception {
        java.lang.reflect.Field cache = ChannelUtils.class.getDeclaredField("channelCode");
        cache.setAccessible(true);
        cache.set(null, "");
    }

    @Test
    public void upgradeDownloadsTheServedApkAndStartsTheInstaller() throws Exception {
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            host.call(CH, "androidAppUpgrade", args("apkUrl", base + "/new.apk"));
            DownloadApkDialog dialog = (DownloadApkDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Intent install = awaitStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.selvolia.mishu.fileprovider", install.getData().getAuthority());
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "new.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertFalse(dialog.isShowing());

            // a failed download leaves no file and starts no installer
            host.call(CH, "androidAppUpgrade", args("apkUrl", base + "/missing.apk"));
            DownloadApkDialog failed = (DownloadApkDialog) ShadowDialog.getLatestDialog();
            for (int i = 0; i < 100 && failed.isShowing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(failed.isShowing());
            assertNull(shadowOf(host.activity).getNextStartedActivity());
            assertFalse(new File(file.getParentFile(), "missing.apk").exists());
        } finally {
            server.stop(0);
        }
    }

    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(host.activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void desRoundTripAndBadKeyOrData() {
        String hex = (String) result("encryptDataWithDes", "data", "简历 resume", "key", "12345678");
        assertTrue(hex.matches("[0-9A-F]+"));
        assertEquals("简历 resume", result("decryptDataWithDes", "data", hex, "key", "12345678"));
        // a key shorter than DES's 8 bytes encrypts and decrypts to nothing
        assertEquals("", result("encryptDataWithDes", "data", "x", "key", "1234"));
        assertEquals("", result("decryptDataWithDes", "data", hex, "key", "1234"));
        // another key, or data that is not hex, decrypts to nothing
        assertNotEquals("简历 resume", result("decryptDataWithDes", "data", hex, "key", "87654321"));
        assertEquals("", result("decryptDataWithDes", "data", "ABC", "key", "12345678"));
        assertEquals("-1", host.call(CH, "encryptDataWithDes", args("data", "x")).getReply().errorCode);
    }

    @Test
    public void uriEncodeAndDecode() {
        String encoded = (String) result("uriEncode", "url", "https://a.cn/p?q=前端 & x");
        assertEquals("https%3A%2F%2Fa.cn%2Fp%3Fq%3D%E5%89%8D%E7%AB%AF+%26+x", encoded);
        assertEquals("https://a.cn/p?q=前端 & x", result("uriDecode", "url", encoded));
        assertEquals("-1", host.call(CH, "uriDecode", args()).getReply().errorCode);
        assertEquals("-1", host.call(CH, "uriDecode", args("url", "%E5%8")).getReply().errorCode);
    }

    @Test
    public void addCalendarInsertsTheEventAndItsReminder() {
        ContentResolver resolver = app.getContentResolver();
        Object[] event = {"title", "面试", "content", "A座3层", "startTime", 1700000000000L, "endTime", 1700003600000L};
        // no calendar account can be found: nothing is added
        assertEquals(false, result("addCalendar", event));

        shadowOf(resolver).setCursor(Uri.parse("content://com.android.calendar/calendars"), cursor(3));
        shadowOf(resolver).setNextDatabaseIdForInserts(40);
        assertEquals(true, result("addCalendar", event));
        android.content.ContentValues added = lastInsert("content://com.android.calendar/events");
        assertEquals("面试", added.getAsString(CalendarContract.Events.TITLE));
        assertEquals("A座3层", added.getAsString(CalendarContract.Events.DESCRIPTION));
        assertEquals(3, (int) added.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals(1700000000000L, (long) added.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1700003600000L, (long) added.getAsLong(CalendarContract.Events.DTEND));
        android.content.ContentValues reminder = lastInsert("content://com.android.calendar/reminders");
        assertEquals(41L, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(720, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));

        // the same event again is not added twice
        shadowOf(resolver).setCursor(Uri.parse("content://com.android.calendar/events"), cursor(41));
        assertEquals(false, result("addCalendar", event));
    }

    private static RoboCursor cursor(int id) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_id"));
        cursor.setResults(new Object[][] {{id}});
        return cursor;
    }

    private android.content.ContentValues lastInsert(String uri) {
        android.content.ContentValues values = null;
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement s
                : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (s.getUri().toString().equals(uri)) {
                values = s.getContentValues();
            }
        }
        assertNotNull(uri, values);
        return values;
    }

    @Test
    public void openMapAppPicksTheAppOfEachMapType() {
        String[] schemes = {"qqmap", "androidamap", "baidumap", "https"};
        for (int type = 0; type < schemes.length; type++) {
            assertEquals(true, result("openMapApp", "latitude", 31.2, "longitude", 121.5, "storeName", "门店", "mapType", type));
            Uri data = shadowOf(app).getNextStartedActivity().getData();
            assertEquals(schemes[type], data.getScheme());
            assertTrue(data.toString(), data.toString().contains("31.2") && data.toString().contains("121.5"));
        }
        assertEquals(true, result("openMapApp", "mapType", 9));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the map app is not installed: the web route opens instead
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        assertEquals(true, result("openMapApp", "latitude", 31.2, "longitude", 121.5, "storeName", "门店", "mapType", 1));
        assertEquals("apis.map.qq.com", shadowOf(app).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void closeAppGoesToTheHomeScreen() {
        assertEquals(true, result("closeApp"));
        Intent home = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void isInstalledAppAsksThePackageManager() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertEquals(true, result("isInstalledApp", "packageName", "com.tencent.mm"));
        assertEquals(false, result("isInstalledApp", "packageName", "com.ss.android.lark"));
        assertEquals(false, result("isInstalledApp"));
    }

    @Test
    public void openSettingsShowsThisAppsDetails() {
        host.call(CH, "openSettings", null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.selvolia.mishu", settings.getDataString());
    }

    @Test
    public void saveImageToAlbumWritesAJpegThroughMediaStore() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentResolver resolver = app.getContentResolver();
        // Robolectric's media provider keeps the row; the bytes go to a stream the test holds for its first row
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(row, written);
        assertEquals(true, result("saveImageToAlbum", "imageBytes", png.toByteArray(), "quality", 80, "name", "poster.jpg"));
        byte[] jpeg = written.toByteArray();
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("poster.jpg", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
            assertEquals("image/jpeg", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.IS_PENDING)));
        }
    }

    @Test
    public void initAppConfigSetsTheAppName() {
        assertNull(result("initAppConfig", "appName", "觅树"));
        assertEquals("觅树", AppConfig.INSTANCE.getAppName());
    }
}
