package com.selvolia.mishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.selvolia.mishu.fragment.RecommendJobsHolder;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.widget.BadgeView;
import com.selvolia.mishu.widget.FlowLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** The home tabs: each tab's first page, the news subscription, the badges, pushes and the chat SDK. */
@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {

	private static final AtomicInteger MOBILES = new AtomicInteger();
	private static final String SUBSCRIBES = "/a/t/user/my-feed-subscribes.json";
	private static final String PUSH_CALLBACK = "/a/n/push-callback.json";
	private Backend backend;

	@Before
	public void setUp() {
		backend = NativeHost.backend();
		// the function guide and the contacts question have their own paths
		PrefsUtil.put("isFirstLogin", false);
		PrefsUtil.put(PrefsUtil.UPLOAD_CONTENT, "NO");
		// the jobs tab's list is static (the job pager pages through it): no rows of another test's
		RecommendJobsHolder.positions.clear();
	}

	static Backend.User newUser(Backend backend) {
		return backend.addUser(String.format("1390001%04d", MOBILES.incrementAndGet()), "secret88");
	}

	/** A new account, logged in through the app's request layer, which keeps the session cookie. */
	static Backend.User logIn(Backend backend) {
		Backend.User user = newUser(backend);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", user.mobile);
		params.put("pwd", ListViewUtils.encryptPassword("secret88"));
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.request("/a/n/auth/login.json", params, (Response.Listener<JSONObject>) reply::set,
				(Response.ErrorListener) error -> reply.set(new JSONObject()));
		NativeHost.runUntil(() -> reply.get() != null);
		assertEquals(0, reply.get().optInt("status", -1));
		return user;
	}

	private static TabHomeFragmentActivity start(Intent intent) {
		return Robolectric.buildActivity(TabHomeFragmentActivity.class, intent).setup().get();
	}

	private int requests(String path) {
		int n = 0;
		for (Backend.Recorded r : backend.requests()) {
			n += r.path.equals(path) ? 1 : 0;
		}
		return n;
	}

	/** Opens the tab by its button; its first row as "title | line", once the backend answered. */
	private static String firstRow(TabHomeFragmentActivity home, int tabButton) {
		home.findViewById(tabButton).performClick();
		NativeHost.runUntil(() -> {
			Fragment tab = home.tabHost.getCurrentFragment();
			return tab.getView() != null && ((ListView) tab.getView().findViewById(R.id.home_list)).getCount() > 0;
		});
		ListView list = (ListView) home.tabHost.getCurrentFragment().getView().findViewById(R.id.home_list);
		View row = list.getAdapter().getView(0, null, list);
		return text(row, R.id.home_item_title) + " | " + text(row, R.id.home_item_desc);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabShowsItsFirstPageFromTheBackend() {
		Backend.User friend = newUser(backend);
		Backend.User me = logIn(backend);
		backend.setProfile(friend, "李雷", "产品经理", "云帆科技");
		backend.setProfile(me, "韩梅梅", "工程师", "长河银行");
		backend.follow(friend, me);
		backend.requestFriend(friend, me);
		backend.postFeed(friend, "今天入职新公司");
		backend.sendLetter(friend, me, "你好，方便聊聊吗？");
		String job = "Android 工程师 " + me.id;
		backend.addJob(job, "云帆科技");

		TabHomeFragmentActivity home = start(new Intent());
		assertEquals("李雷 | 今天入职新公司", firstRow(home, R.id.rb_wenda));
		assertEquals(job + " | 云帆科技", firstRow(home, R.id.rb_position));
		assertEquals("李雷 (1) | 你好，方便聊聊吗？", firstRow(home, R.id.rb_letter));
		assertEquals("新的好友 | 1", firstRow(home, R.id.rb_renmai));

		home.findViewById(R.id.rb_my).performClick();
		NativeHost.runUntil(() -> home.tabHost.getCurrentFragment().getView() != null
				&& text(home.tabHost.getCurrentFragment().getView(), R.id.home_item_title).length() > 0);
		View mine = home.tabHost.getCurrentFragment().getView();
		assertEquals("韩梅梅", text(mine, R.id.home_item_title));
		assertEquals("长河银行 工程师", text(mine, R.id.home_item_desc));
		assertEquals("粉丝 1 · 动态 0 · 新访客 0", text(mine, R.id.home_mine_fans) + " · " + text(mine, R.id.home_mine_feeds)
				+ " · " + text(mine, R.id.home_mine_visitors));
		assertEquals(4, home.tabHost.getCurrentTab());
	}

	@Test
	public void aRefusedConnectionsReplyShowsTheEmptyTab() {
		logIn(backend);
		backend.endSessions();
		TabHomeFragmentActivity home = start(new Intent());
		home.findViewById(R.id.rb_renmai).performClick();
		NativeHost.runUntil(() -> {
			Fragment tab = home.tabHost.getCurrentFragment();
			return tab.getView() != null && tab.getView().findViewById(R.id.home_empty).getVisibility() == View.VISIBLE;
		});
	}

	@Test
	public void withoutSubscriptionsTheScreenAsksAndSavingReachesTheBackend() {
		logIn(backend);
		TabHomeFragmentActivity home = start(new Intent());
		NativeHost.runUntil(() -> home.regTagDialog != null);
		AlertDialog dialog = home.regTagDialog;
		assertTrue(dialog.isShowing());
		FlowLayout tags = (FlowLayout) dialog.findViewById(R.id.container);
		assertEquals(4, tags.getChildCount());
		TextView internet = (TextView) tags.getChildAt(0);
		assertEquals("互联网", internet.getText().toString());

		// nothing chosen: refused on the device, nothing sent
		int saves = requests("/a/t/user/my-feed-subscribes/save.json");
		dialog.findViewById(R.id.savebtn).performClick();
		assertEquals("订阅行业资讯才可以继续使用哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(saves, requests("/a/t/user/my-feed-subscribes/save.json"));

		internet.performClick();
		assertTrue(internet.isSelected());
		dialog.findViewById(R.id.savebtn).performClick();
		NativeHost.runUntil(() -> !dialog.isShowing());
		assertEquals("[\"010\"]", backend.lastRequest("/a/t/user/my-feed-subscribes/save.json").fields.get("subsribeCodes"));

		// subscribed now: the next start does not ask
		TabHomeFragmentActivity again = start(new Intent());
		NativeHost.runUntil(() -> !again.feedSubscribes.isEmpty());
		assertTrue(again.feedSubscribes.get(0).marked);
		assertNull(again.regTagDialog);
	}

	@Test
	public void unreadCountsFromTheBackendShowOnTheBadges() {
		Backend.User friend = newUser(backend);
		Backend.User me = logIn(backend);
		backend.sendLetter(friend, me, "一");
		backend.sendLetter(friend, me, "二");
		backend.viewResume(friend, me);
		backend.requestFriend(friend, me);
		EMChatManager.getInstance().saveMessage(EMMessage.createReceiveMessage(EMMessage.Type.TXT, "em_" + friend.id), false);
		// the letters tab: the message centre's unread letters and the unread chat messages
		String letters = String.valueOf(2 + EMChatManager.getInstance().getUnreadMsgsCount());

		TabHomeFragmentActivity home = start(new Intent());
		NativeHost.runUntil(() -> letters.equals(home.messageBadge.getText().toString())
				&& home.feedBadge.getVisibility() == View.VISIBLE && visibleBadges(home.getWindow().getDecorView()) == 3);
		assertEquals(View.VISIBLE, home.messageBadge.getVisibility());
		assertEquals(1, PrefsUtil.getInt(PrefsUtil.UNREAD_COUNT, 0));
	}

	/** The badges shown: letters, connections (new friends) and mine (resume views). */
	private static int visibleBadges(View view) {
		if (view instanceof BadgeView) {
			return view.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		int n = 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += visibleBadges(((ViewGroup) view).getChildAt(i));
		}
		return n;
	}

	@Test
	public void aPushOpensItsScreenOnItsTabAndIsAcknowledged() {
		logIn(backend);
		// push_flag, push_user_kind, the screen (package activity), the tab then, the pushType acknowledged
		String[][] pushes = {
				{ "TONGDAO_XMS_TAG", null, "TongDaoSecretaryActivity", "0", null },
				{ "NEW_VISITE_TAG", null, "NewlyVisitorListActivity", "0", null },
				{ "MESSAGE_PUSH_B_POSITION", null, "TongDaoSecretaryActivity", "2", "1" },
				{ "MESSAGE_CENTRER", null, "SystemNoticeActivity", "2", "1" },
				{ "NEW_ZHUCE_FRIEND_PUSH_ID", "0", "ManagerDetailActivity", "3", "1" },
				{ "NEW_ZHUCE_FRIEND_PUSH_ID", "2", "SelvoLiaDetailActivity", "3", "1" },
				{ "NOTIFICATION_FEED_PUSH_ID", null, "MessageListActivity", "0", "1" },
				{ "NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID", null, "LetterDetailActivity", "2", null },
				{ "NOTIFICATION_VIEWRESUME_ID", null, "WhoSeeMeActivity", "4", "4" },
				{ "NOTIFICATION_HR_VIEWRESUME_ID", null, "WhoSeeMeActivity", "4", "7" },
				{ "NOTIFICATION_QUESTION_ANSWER_PUSH_ID", null, "AnswerDetailActivity", "0", "6" },
				{ "NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID", null, "YingpinRecordActivity", "4", "9" },
				{ "NOTIFICATION_CONNECTION_ID", "0", "NewFriendsActivity", "3", "1" },
				{ "NOTIFICATION_CONNECTION_ID", "1", "FocusCompanyActivity", "3", "1" },
				{ "NOTIFICATION_CONNECTION_ID", "2", "FocusSelvoliaActivity", "3", "1" } };
		for (String[] push : pushes) {
			int acks = requests(PUSH_CALLBACK);
			Intent intent = new Intent().putExtra("from", "push").putExtra("push_flag", push[0])
					.putExtra("push_user_id", "100001").putExtra("push_user_kind", push[1]);
			TabHomeFragmentActivity home = start(intent);
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(push[0], "com.selvolia.mishu.activity." + push[2], opened.getComponent().getClassName());
			assertEquals(push[0], Integer.parseInt(push[3]), home.tabHost.getCurrentTab());
			if (push[4] != null) {
				NativeHost.runUntil(() -> requests(PUSH_CALLBACK) > acks);
				assertEquals(push[0], push[4], backend.lastRequest(PUSH_CALLBACK).fields.get("pushType"));
			}
		}
		// a screen opened by hand is no push: nothing opens
		assertNull(shadowOf(start(new Intent().putExtra("push_flag", "TONGDAO_XMS_TAG"))).getNextStartedActivity());
	}

	@Test
	public void startBindsBaiduPushAndANewChatCardGetsItsInfo() {
		Backend.User candidate = newUser(backend);
		backend.setProfile(candidate, "王芳", "设计师", "青禾设计");
		logIn(backend);
		TabHomeFragmentActivity home = start(new Intent());
		boolean bound = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			bound |= PushManager.ACTION_RECEIVE.equals(sent.getAction()) && "method_bind".equals(sent.getStringExtra("method"));
		}
		assertTrue(bound);

		// a chat message with a candidate's card (extType 3) arrives
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT, "em_" + candidate.id);
		message.setAttribute("extType", 3);
		message.setAttribute("extBody", "{\"fromUserId\":" + candidate.id + "}");
		EMChatManager.getInstance().saveMessage(message, true);
		home.sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction())
				.putExtra("msgid", message.getMsgId()), null);
		NativeHost.runUntil(() -> message.getJSONObjectAttribute("extBody").optString("name").length() > 0);
		assertEquals("王芳", message.getJSONObjectAttribute("extBody").optString("name"));
		assertEquals("青禾设计", message.getJSONObjectAttribute("extBody").optString("companyName"));
		Backend.Recorded asked = backend.lastRequest("/a/t/user/im/simple-info.json");
		assertEquals(String.valueOf(candidate.id), asked.fields.get("userId"));
		assertEquals("3", asked.fields.get("extType"));
		// and counts on the letters tab's badge at once
		assertEquals(View.VISIBLE, home.messageBadge.getVisibility());
	}
}
