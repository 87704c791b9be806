package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ListViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/**
 * The pages TabHome's pushes open (its push_flag routing), each started with the intent TabHome
 * builds, showing the logged-in user's first page from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

	private static final AtomicInteger MOBILES = new AtomicInteger();
	private Backend backend;
	private Backend.User user;

	/** A new account, logged in through the app's login path (the session cookie stays with the app). */
	@Before
	public void login() {
		backend = NativeHost.backend();
		String mobile = String.format("1377000%04d", MOBILES.incrementAndGet());
		user = backend.addUser(mobile, "pw123456");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", mobile);
		params.put("pwd", ListViewUtils.encryptPassword("pw123456"));
		JSONObject[] reply = new JSONObject[1];
		ApiClient.post("/a/n/auth/login.json", params, (Response.Listener<JSONObject>) r -> reply[0] = r,
				(Response.ErrorListener) null);
		NativeHost.runUntil(() -> reply[0] != null);
	}

	static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	/** Waits until the page shows the text, then gives all the text it shows. */
	static String showsAfterLoad(Activity page, String text) {
		NativeHost.runUntil(() -> shown(page.getWindow().getDecorView()).contains(text));
		return shown(page.getWindow().getDecorView());
	}

	private static String shown(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	@Test
	public void connectionPushOpensFollowedCompaniesOfThatKindOnly() {
		backend.addRecord(user, "followed", "type", "4", "name", "远航科技", "title", "互联网");
		backend.addRecord(user, "followed", "type", "3", "name", "王猎头");
		// push_user_kind 1
		FocusCompanyActivity page = open(FocusCompanyActivity.class, new Intent().putExtra("userId", 7).putExtra("user_id", 7));
		String shown = showsAfterLoad(page, "远航科技");
		assertTrue(shown.contains("我关注的企业"));
		assertTrue(shown.contains("互联网"));
		assertFalse(shown.contains("王猎头"));
		assertEquals("4", backend.lastRequest("/a/t/conn/followed-pages.json").fields.get("type"));
	}

	@Test
	public void connectionPushOpensFollowedHeadhuntersOrSuggestionsWhenNone() {
		backend.addRecord(user, "interested", "name", "李顾问", "companyName", "远航猎头");
		// push_user_kind 2
		FocusSelvoliaActivity page = open(FocusSelvoliaActivity.class, new Intent().putExtra("userId", 7).putExtra("user_id", 7));
		String shown = showsAfterLoad(page, "李顾问");
		assertTrue(shown.contains("可能感兴趣的猎头"));
		assertEquals("3", backend.lastRequest("/a/t/conn/followed-pages.json").fields.get("type"));
	}

	@Test
	public void followedHeadhuntersRefreshInPlaceAndEachPullEnds() throws InterruptedException {
		backend.addRecord(user, "followed", "type", "3", "name", "张猎头", "companyName", "远航猎头");
		FocusSelvoliaActivity page = open(FocusSelvoliaActivity.class, new Intent());
		PullToRefreshListView list = page.findViewById(R.id.listview);
		showsAfterLoad(page, "张猎头");
		ListView rows = list.getRefreshableView();
		int shown = rows.getCount();
		// a pull down brings the first page again, in place of the rows shown
		list.setRefreshing(false);
		NativeHost.runUntil(() -> !list.isRefreshing());
		assertEquals(shown, rows.getCount());

		// a finger drags the list up from its end and lets go; with no page after this one the pull ends
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 290, 0));
		for (int y = 270; y >= -300; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -300, 0));
		assertTrue(list.isRefreshing());
		long end = System.currentTimeMillis() + 10000;
		while (list.isRefreshing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
		}

		// a load that fails ends the refresh too
		NativeHost.withoutNetwork(() -> {
			list.setRefreshing(false);
			NativeHost.runUntil(() -> !list.isRefreshing());
		});
	}

	@Test
	public void aHeadhunterFollowedOnHisPageIsReportedFollowedOnTheWayBack() {
		Backend.User hunter = backend.addUser(String.format("1377100%04d", MOBILES.incrementAndGet()), "pw123456");
		// the app's own record of the login, which the follow asks for
		ActionBarHelper.setLtAuth("token-" + user.id);
		ActionBarHelper.setBaseInfo("{\"name\":\"韩梅梅\"}");
		SelvoLiaDetailActivity page = open(SelvoLiaDetailActivity.class, new Intent().putExtra("user_id", (int) hunter.id));
		NativeHost.runUntil(() -> page.headerDetail != null);
		page.followSomeoneButton.performClick();
		NativeHost.runUntil(() -> page.followStatusButton.getVisibility() == View.VISIBLE);
		page.getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back).performClick();
		assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("relation", -1));
	}

	@Test
	public void messageCentrePushOpensSystemNotices() {
		backend.addRecord(user, "sysMessages", "title", "版本更新", "content", "新版本已发布", "type_mark", "LINK");
		SystemNoticeActivity page = open(SystemNoticeActivity.class, new Intent());
		String shown = showsAfterLoad(page, "新版本已发布");
		assertTrue(shown.contains("系统消息"));
		assertTrue(shown.contains("版本更新"));
	}

	@Test
	public void secretaryPushOpensTheSecretarysMessages() {
		backend.addRecord(user, "secretaryMessages", "title", "小秘书", "message", "你的简历被查看了3次");
		TongDaoSecretaryActivity page = open(TongDaoSecretaryActivity.class, new Intent());
		String shown = showsAfterLoad(page, "你的简历被查看了3次");
		assertTrue(shown.contains("同道小秘书"));
	}

	@Test
	public void applicationProgressPushOpensTheRecordsUnderTheFirstStatus() {
		backend.addRecord(user, "applications", "jobTitle", "Java工程师", "companyName", "远航科技", "status", "002",
				"statusName", "被查看");
		YingpinRecordActivity page = open(YingpinRecordActivity.class, new Intent());
		String shown = showsAfterLoad(page, "Java工程师 - 远航科技");
		assertTrue(shown.contains("被查看"));
		// the title is the first of the statuses the backend gave, whose records were asked for
		assertTrue(shown.contains("全部"));
		assertEquals("000", backend.lastRequest("/a/t/user/apply-pages.json").fields.get("status"));
	}

	@Test
	public void newVisitorPushOpensTheVisitors() {
		Backend.User visitor = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(visitor, "韩梅梅", "招聘经理", "远航科技");
		backend.visitPage(visitor, user);
		NewlyVisitorListActivity page = open(NewlyVisitorListActivity.class, new Intent());
		ListView list = page.findViewById(R.id.newly_visitor_list);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		list.setSelection(list.getCount() - 1);
		String shown = showsAfterLoad(page, "韩梅梅");
		assertTrue(shown.contains("最近访客"));
		assertTrue(shown.contains("招聘经理"));
	}
}
