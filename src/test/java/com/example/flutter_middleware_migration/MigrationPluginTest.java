package com.example.flutter_middleware_migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.selvolia.mishu.HomeHost;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationPluginTest {
    private static final String CHANNEL = "flutter_middleware_migration";
    private static final long MARCH_15_NOON = 1710504000000L; // 2024-03-15 12:00 UTC
    private HomeHost host;

    @Before
    public void start() throws Exception {
        // PositionModuleMigration keeps the preferences of its first call for the process; each test has a new app
        java.lang.reflect.Field isInit = PositionModuleMigration.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(null, false);
        host = HomeHost.start();
    }

    @Test
    public void migrateUserIdGivesTheOldDynamicUserId() {
        assertEquals("", host.result(CHANNEL, "migrateUserId", null));
        prefs("token_store").putString("dynamic_userid", "d-42").commit();
        assertEquals("d-42", host.result(CHANNEL, "migrateUserId", null));
    }

    @Test
    public void isFirstInstallUntilTheOldAppsPrivacyDialogWasAccepted() {
        assertEquals(true, host.result(CHANNEL, "isFirstInstall", null));
        prefs("LP_TD_BOOLEAN").putBoolean("GUIDE_KEY_DIALOG_LP_PERMISSION_SHOW", true).commit();
        assertEquals(false, host.result(CHANNEL, "isFirstInstall", null));
    }

    @Test
    public void migrateCommonDatasCarriesTheOldSettingsWithTheirTypes() throws Exception {
        oldUser();
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cookie_sid").toPath(),
                "sid=abc123; path=/; domain=example.com".getBytes());
        Map<String, Object> data = entries(host.result(CHANNEL, "migrateCommonDatas", null));
        assertEquals(true, value(data, "S0065", "bool"));
        assertEquals(false, value(data, "S0092", "bool"));
        assertEquals("13800000000", value(data, "lp_login_account", "string"));
        assertEquals("+852", value(data, "lp_login_contry_code", "string"));
        assertEquals("sid=abc123", value(data, "native_old_version_cookie", "string"));
        assertEquals("2024-03-15", value(data, "r_request_oversea_ip_safe_day", "string"));
        assertEquals(5, value(data, "r_request_platform_notice_version", "int"));
        assertEquals("0", value(data, "r_request_oversea_ip_protocol_guide", "string"));
        assertEquals(false, value(data, "lp_app_active_success_key", "bool"));
        assertEquals("42", value(data, "user_id", "string"));
        assertEquals("d-42", value(data, "dynamic_user_id", "string"));
        assertEquals(true, value(data, "user_has_login", "bool"));
        assertEquals(3, value(data, "KEY_ROLE", "int"));
        assertEquals("{\"company\":\"Acme\"}", value(data, "42_R", "string"));
        assertEquals(true, value(data, "AndroidPushAuthLoacalKey", "bool"));
        assertEquals(false, value(data, "jobDetailShareGuideKey", "bool"));
        assertEquals(true, value(data, "jobManagerGuide", "bool"));
        assertEquals(true, value(data, "RPositionPublishJobDescriptionBottomView_other_guide_isShowed", "bool"));

        JSONObject user = new JSONObject((String) value(data, "42_C", "string"));
        assertEquals("Lin", user.getString("name"));
        assertEquals("42", user.getString("userId"));
        assertEquals("d-42", user.getString("identity"));
        assertEquals(2, user.getInt("sexCode"));
        assertEquals(1, user.getInt("userType"));
        assertEquals("1990-05-01", user.getString("birthDate"));
        assertTrue(user.getBoolean("newAppUser"));
        assertTrue(user.getBoolean("goldCardUser"));
        assertEquals(3, user.getInt("identityKind"));
        assertEquals("im-42", user.getString("imId"));
        assertTrue(user.getBoolean("aboardMobile"));
        assertEquals("E0123456789abcdef0123456789", user.getString("encodedId"));
    }

    @Test
    public void migrateUserDatasCarriesPositionAndDecryptedResumeData() throws Exception {
        oldUser();
        oldString("42user_work_info", des(DesPlus.KEY, "{\"dqCode\":\"010\",\"dqName\":\"Beijing\",\"cityCode\":\"010010\","
                + "\"cityName\":\"Chaoyang\",\"jobTitleCode\":\"J1\",\"jobTitleName\":\"Engineer\",\"curJobPosition\":\"Lead\","
                + "\"curCompany\":\"Acme\"}"));
        oldString("42RESUME_INFO", "{\"zhResId\":\"r1\",\"enResId\":\"r2\",\"defaultResId\":\"r1\",\"zhResIntegrity\":80,"
                + "\"enResIntegrity\":40,\"defResIntegrity\":80,\"doubleSecret\":true,\"number\":2}");
        for (int run = 0; run < 2; run++) {
            List<?> list = (List<?>) host.result(CHANNEL, "migrateUserDatas", null);
            Map<String, Object> data = entries(list);
            assertEquals(data.size(), list.size());
            assertEquals(true, value(data, "42_Sliding_Guide", "bool"));
            assertEquals("{\"count\":3,\"timestamp\":\"2024-03-15\"}", value(data, "applyCountPerDay", "string"));
            Map<?, ?> work = (Map<?, ?>) value(data, "_kResumeWorkPropKey", "map");
            assertEquals("Beijing", work.get("dqName"));
            assertEquals("Chaoyang", work.get("cityName"));
            assertEquals("Engineer", work.get("jobTitleName"));
            assertEquals("Lead", work.get("curJobPosition"));
            assertFalse(work.containsKey("curCompany"));
            Map<?, ?> brief = (Map<?, ?>) value(data, "_kResumeResumeIdsKey", "map");
            assertEquals("r1", brief.get("defaultResId"));
            assertEquals(40, brief.get("enResIntegrity"));
            assertEquals(true, brief.get("doubleSecret"));
            assertEquals(true, value(data, "_firstResumeNeedImproveKey", "bool"));
            assertEquals(false, value(data, "kLPMResumeShareResumeRiskTipsInditifier7", "bool"));
            assertEquals(true, value(data, "7_Resume_Sliding_Guide", "bool"));
        }
    }

    @Test
    public void aUserWithoutImIdOrEncodedIdIsStillMigrated() throws Exception {
        oldUser();
        prefs("LP_TD_STRING").remove("42_KEY_IM_ID").remove("encoded_id").commit();
        prefs("encoded_id").clear().commit();
        JSONObject user = new JSONObject((String) value(entries(host.result(CHANNEL, "migrateCommonDatas", null)), "42_C", "string"));
        assertEquals("Lin", user.getString("name"));
        assertFalse(user.has("imId"));
        assertFalse(user.has("encodedId"));
    }

    @Test
    public void unreadableOldDataIsLeftOut() throws Exception {
        oldUser();
        // resume work data under another DES key does not decrypt: only that entry is left out
        oldString("42user_work_info", des("another-key", "{\"dqName\":\"Beijing\"}"));
        Map<String, Object> data = entries(host.result(CHANNEL, "migrateUserDatas", null));
        assertFalse(data.containsKey("_kResumeWorkPropKey"));
        assertEquals(true, value(data, "_firstResumeNeedImproveKey", "bool"));
        // a user record the rewrite cannot read drops the whole common list
        prefs("biz_user").putString("42_C", "{\"name\":\"Lin\"}").commit();
        assertNull(host.result(CHANNEL, "migrateCommonDatas", null));
    }

    /** A signed-in user as the old app stored it. */
    private static void oldUser() {
        prefs("token_store").putString("user_id", "42").putString("dynamic_userid", "d-42").commit();
        prefs("re_user_info").putString("userId", "7").commit();
        prefs("biz_user").putString("42_C", "{\"name\":\"Lin\",\"sexCode\":\"FEMALE\",\"userType\":\"C_SOCIAL\"}")
                .putString("42_R", "{\"company\":\"Acme\"}").commit();
        prefs("LP_TD_BOOLEAN").putBoolean("GUIDE_KEY_DIALOG_LP_PERMISSION_SHOW", true)
                .putBoolean("GUIDE_KEY_DIALOG_SDK_PERMISSION_SHOW", false).putBoolean("LoginModule_HAS_LOGIN", true)
                .putBoolean("TD_BASE_KEY_ALLOW_INIT_PUSH_LP_APP", true).putBoolean("7show_oversea_resume_alert", false)
                .putBoolean("is_activation", false).putBoolean("RECRUIT_JOB_POSTER_SHARE_V2", false)
                .putBoolean("IS_SHOW_INPUT_JOB_DETAIL_HINT", true).putBoolean("newUserPush42", true)
                .putBoolean("42IS_GOLD_CARD", true).putBoolean("42job_apply_c", true)
                .putBoolean("7show_risk_alert", true).commit();
        prefs("LP_TD_STRING").putString("username", "13800000000").putString("KEY_COUNTRY", "852")
                .putString("KEY_ROLE", "ROLE_RECRUIT").putString("42_user_birth_date", "1990-05-01")
                .putInt("42_identityKind", 3).putBoolean("42_user_phone_aboard", true)
                .putString("42_KEY_IM_ID", "im-42").commit();
        oldString("encoded_id", "E0123456789abcdef0123456789");
        prefs("LP_TD_INT").putLong("7show_offshore_interception_dialog_time", MARCH_15_NOON)
                .putInt("recruit_home_platform_version", 5).putLong("42apply_position_last_time", MARCH_15_NOON)
                .putInt("42apply_position_count", 3).commit();
        prefs("swift_widget").putBoolean("RECRUIT_MINE_JOBS_SET_TOP_GUIDE_HAS_SHOWN", true)
                .putBoolean("recruit_has_shown_guide_for_resume_details", true).commit();
    }

    /** The old app kept strings over 20 characters in a file of their own, as JSON, with a marker in LP_TD_STRING. */
    private static void oldString(String key, String value) {
        prefs("LP_TD_STRING").putString(key, "IS_FILE_A_B_C_D_").commit();
        prefs(key).putString(key, new Gson().toJson(value)).commit();
    }

    private static SharedPreferences.Editor prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    private static String des(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The migration entries by target key. */
    private static Map<String, Object> entries(Object reply) {
        Map<String, Object> byKey = new HashMap<>();
        for (Object entry : (List<?>) reply) {
            byKey.put((String) ((Map<?, ?>) entry).get("targetKey"), entry);
        }
        return byKey;
    }

    private static Object value(Map<String, Object> entries, String key, String type) {
        Map<?, ?> entry = (Map<?, ?>) entries.get(key);
        assertEquals(key, type, entry.get("targetType"));
        return entry.get("migrateValue");
    }
}
