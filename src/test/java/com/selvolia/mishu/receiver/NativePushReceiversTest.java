package com.selvolia.mishu.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.activity.Accounts;
import com.selvolia.mishu.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import backend.Backend;

/**
 * The native push receivers as the Baidu and Getui SDK stand-ins feed them: the push ids saved
 * for the user, a push shown as a notification that opens the home page, and its receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePushReceiversTest {

	private static final String GETUI_ACTION = "com.igexin.sdk.action.mishuNativeGetui";
	private Backend backend;
	private Backend.User user;
	private Application app;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		ActionBarHelper.setUserId((int) user.id);
		ActionBarHelper.setUserToken("signed-in");
		app = RuntimeEnvironment.getApplication();
	}

	private int requests(String path) {
		return (int) backend.requests().stream().filter(r -> r.path.equals(path)).count();
	}

	private Notification shown(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The screen a notification's tap opens. */
	private static Intent opens(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private boolean broadcast(String action) {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	@Test
	public void baidusBindSavesThePushUserIdForTheUser() {
		int saved = requests("/a/t/push/save-baidu-id.json");
		PushManager.startWork(app, 0, "api-key");
		NativeHost.runUntil(() -> requests("/a/t/push/save-baidu-id.json") > saved);
		String bound = PreferenceManager.getDefaultSharedPreferences(app).getString("user_id", "");
		assertEquals(bound, backend.lastRequest("/a/t/push/save-baidu-id.json").fields.get("b_id"));
		assertEquals(bound, backend.profile(user).get("baiduId"));
	}

	@Test
	public void aBaiduLetterPushIsBroadcastAndNotifiedAndOpensTheHomePage() {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", "{\"tl\":\"新私信\",\"mc\":\"有个职位适合你\",\"cb\":{\"mt\":2,\"uid\":\"100001\",\"uk\":\"2\",\"name\":\"猎头李\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcast("NOTIFICATION_MESSAGE_ID"));
		Intent home = opens(shown(900001));
		assertEquals(TabHomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("push", home.getStringExtra("from"));
		assertEquals("NOTIFICATION_MESSAGE_ID", home.getStringExtra("push_flag"));
		assertEquals("猎头李", home.getStringExtra("push_user_name"));

		// the older format: a message type and its text
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", "{\"messagetype\":5,\"messagecontent\":\"系统将于今晚维护\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("系统将于今晚维护", shown(900004).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void getuisClientIdIsSavedOnceAndABadOneIsReported() {
		com.igexin.sdk.PushManager.getInstance().initialize(app);
		// counted by the id: another test's late save may reach the shared backend too
		NativeHost.runUntil(() -> saves(ActionBarHelper.getClientId()) == 1);
		String cid = ActionBarHelper.getClientId();
		assertEquals(cid, backend.profile(user).get("getuiId"));
		// the same id again is not saved again
		app.sendBroadcast(new Intent(GETUI_ACTION).setPackage(app.getPackageName()).putExtra("action", 10002).putExtra("clientid", cid));
		app.sendBroadcast(new Intent(GETUI_ACTION).setPackage(app.getPackageName()).putExtra("action", 10002).putExtra("clientid", "bad-id"));
		NativeHost.runUntil(() -> backend.appLogs().contains("个推clientid报错：bad-id"));
		assertEquals(1, saves(cid));
		assertEquals(0, saves("bad-id"));
	}

	/** The saves of this getui id the backend got. */
	private long saves(String cid) {
		return backend.requests().stream().filter(r -> r.path.equals("/a/t/push/save-getui-id.json")
				&& cid != null && cid.equals(r.fields.get("getuiId"))).count();
	}

	@Test
	public void aGetuiPushIsNotifiedAndReceiptedWithTheOnesStillOwed() {
		PrefsUtil.putString("push_msgid", "m0");
		int receipts = requests("/a/n/push-callback.json");
		String push = "{\"msgid\":\"m1\",\"tl\":\"企业私信\",\"mc\":\"欢迎来面试\",\"cb\":{\"mt\":3,\"uid\":\"5\",\"name\":\"星河HR\",\"ecompId\":7}}";
		app.sendBroadcast(new Intent(GETUI_ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", push.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t1").putExtra("messageid", "g1"));
		NativeHost.runUntil(() -> shown(900002) != null);
		Intent home = opens(shown(900002));
		assertEquals("NOTIFICATION_COMPANY_MESSAGE_ID", home.getStringExtra("push_flag"));
		assertEquals(7, home.getLongExtra("push_ecomp_id", 0));
		assertTrue(broadcast("NOTIFICATION_COMPANY_MESSAGE_ID"));
		// both ids are receipted; the one owed from before is no longer kept
		NativeHost.runUntil(() -> requests("/a/n/push-callback.json") == receipts + 2 && PrefsUtil.getString("push_msgid", "x").isEmpty());
	}

	@Test
	public void anAnswerPushIsNotifiedWithNoTaskOfTheAppRunning() {
		String push = "{\"msgid\":\"m7\",\"tl\":\"新回答\",\"mc\":\"有人回答了你的问题\",\"cb\":{\"mt\":6}}";
		app.sendBroadcast(new Intent(GETUI_ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", push.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t7").putExtra("messageid", "g7"));
		NativeHost.runUntil(() -> shown(900005) != null);
		assertEquals("NOTIFICATION_QUESTION_ANSWER_PUSH_ID", opens(shown(900005)).getStringExtra("push_flag"));
	}
}
