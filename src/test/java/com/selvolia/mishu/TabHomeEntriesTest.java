package com.selvolia.mishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.activity.Accounts;
import com.selvolia.mishu.activity.AddFriendActivity;
import com.selvolia.mishu.activity.ContactsActivity;
import com.selvolia.mishu.activity.FocusCompanyActivity;
import com.selvolia.mishu.activity.FocusSelvoliaActivity;
import com.selvolia.mishu.activity.JobDetailFragmentActivity;
import com.selvolia.mishu.activity.JobPagesTest;
import com.selvolia.mishu.activity.LetterDetailActivity;
import com.selvolia.mishu.activity.ManagerDetailActivity;
import com.selvolia.mishu.activity.MyFeedsActivity;
import com.selvolia.mishu.activity.MyResumeActivity;
import com.selvolia.mishu.activity.NewFriendsActivity;
import com.selvolia.mishu.activity.NewlyVisitorListActivity;
import com.selvolia.mishu.activity.SettingsActivity;
import com.selvolia.mishu.activity.WhoSeeMeActivity;
import com.selvolia.mishu.activity.YingpinRecordActivity;
import com.selvolia.mishu.activity.fans.MineFansActivity;
import com.selvolia.mishu.activity.media.MyMediaActivity;
import com.selvolia.mishu.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The home tabs' rows and entries: a tap opens the screen of what it shows, which lists what the row counts. */
@RunWith(RobolectricTestRunner.class)
public class TabHomeEntriesTest {

	private Backend backend;
	private TabHomeFragmentActivity home;

	@Before
	public void setUp() {
		backend = NativeHost.backend();
		PrefsUtil.put("isFirstLogin", false);
		PrefsUtil.put(PrefsUtil.UPLOAD_CONTENT, "NO");
	}

	private ActivityController<TabHomeFragmentActivity> homeController;

	private void start() {
		homeController = Robolectric.buildActivity(TabHomeFragmentActivity.class, new Intent()).setup();
		home = homeController.get();
	}

	/** Opens the tab by its button, taps the row with this title once shown; the screen it started. */
	private Intent tap(int tabButton, String title) {
		home.findViewById(tabButton).performClick();
		NativeHost.runUntil(() -> home.tabHost.getCurrentFragment().getView() != null);
		ListView list = (ListView) home.tabHost.getCurrentFragment().getView().findViewById(R.id.home_list);
		NativeHost.runUntil(() -> texts(list, R.id.home_item_title).contains(title));
		list.performItemClick(null, texts(list, R.id.home_item_title).indexOf(title), 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/** The texts of the view with this id in the list's rows. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list).findViewById(id);
			if (view != null) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void aJobRowOpensThePagerOnThatJob() {
		TabHomeTest.logIn(backend);
		String older = "推荐职位甲 " + System.nanoTime();
		backend.addJob(older, "云帆科技");
		backend.addJob("推荐职位乙 " + System.nanoTime(), "长河银行");
		start();
		Intent opened = tap(R.id.rb_position, older);
		assertEquals(1, opened.getIntExtra("position", -1));
		Activity pager = Robolectric.buildActivity(JobDetailFragmentActivity.class, opened).setup().get();
		NativeHost.runUntil(() -> pager.findViewById(R.id.job_title) != null && older.equals(text(pager, R.id.job_title)));
	}

	@Test
	public void aLetterRowOpensItsConversation() {
		Backend.User friend = TabHomeTest.newUser(backend);
		Backend.User me = TabHomeTest.logIn(backend);
		backend.setProfile(friend, "李雷", "产品经理", "云帆科技");
		backend.sendLetter(friend, me, "你好，方便聊聊吗？");
		start();
		Intent opened = tap(R.id.rb_letter, "李雷 (1)");
		assertEquals(0, opened.getIntExtra("target_user_kind", -1));
		LetterDetailActivity page = Robolectric.buildActivity(LetterDetailActivity.class, opened).setup().get();
		ListView messages = (ListView) page.findViewById(R.id.messagelist);
		NativeHost.runUntil(() -> texts(messages, R.id.home_item_desc).contains("你好，方便聊聊吗？"));
	}

	@Test
	public void aConnectionRowOpensThatKindsList() {
		TabHomeTest.logIn(backend);
		start();
		String[] rows = { "新的好友", "一度人脉", "二度人脉", "关注的公司", "关注的猎头", "可能感兴趣的人" };
		Class<?>[] pages = { NewFriendsActivity.class, ContactsActivity.class, ContactsActivity.class,
				FocusCompanyActivity.class, FocusSelvoliaActivity.class, ContactsActivity.class };
		int[] fromTypes = { -1, -1, -1, -1, -1, 5 };
		for (int i = 0; i < rows.length; i++) {
			Intent opened = tap(R.id.rb_renmai, rows[i]);
			assertEquals(pages[i].getName(), opened.getComponent().getClassName());
			assertEquals(fromTypes[i], opened.getIntExtra("from_type", -1));
			// the friends, and their friends for 二度人脉
			assertEquals(i != 2, opened.getBooleanExtra("isDegreeOne", true));
		}
	}

	/** The count of the current tab's row with this title. */
	private String count(String title) {
		ListView list = (ListView) home.tabHost.getCurrentFragment().getView().findViewById(R.id.home_list);
		return texts(list, R.id.home_item_desc).get(texts(list, R.id.home_item_title).indexOf(title));
	}

	@Test
	public void aFriendRequestAcceptedOnTheAskersPageMakesTheTwoFriendsAndTheHubCountsThem() {
		Backend.User me = TabHomeTest.newUser(backend);
		Backend.User asker = TabHomeTest.logIn(backend);
		backend.setProfile(asker, "吴九", "设计师", "星河科技");
		Backend.User both = TabHomeTest.newUser(backend);
		backend.setProfile(both, "钱七", "顾问", "海纳人力");
		for (Backend.User friend : new Backend.User[] { me, asker }) {
			backend.addRecord(friend, "friends", "userId", both.id);
			backend.addRecord(both, "friends", "userId", friend.id);
		}
		Accounts.autoLogIn();
		Activity ask = Robolectric.buildActivity(AddFriendActivity.class, new Intent().putExtra("userId", (int) me.id)).setup().get();
		assertEquals("您好，我是星河科技设计师吴九，希望加您为好友。", ((TextView) ask.findViewById(R.id.message)).getHint().toString());
		ask.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(ask::isFinishing);
		Activity asked = Robolectric.buildActivity(ManagerDetailActivity.class, new Intent().putExtra("userId", (int) me.id)).setup().get();
		NativeHost.runUntil(() -> asked.findViewById(R.id.manager_invite_btn).getVisibility() == View.VISIBLE);

		JobPagesTest.logIn(me);
		start();
		Intent opened = tap(R.id.rb_renmai, "新的好友");
		assertEquals("1", count("新的好友"));
		Activity newFriends = Robolectric.buildActivity(NewFriendsActivity.class, opened).setup().get();
		PullToRefreshListView pulled = newFriends.findViewById(R.id.listview);
		ListView list = pulled.getRefreshableView();
		NativeHost.runUntil(() -> texts(list, R.id.friend_relation).contains("接受"));
		assertEquals("吴九", texts(list, R.id.friend_name).get(0));
		// a pull-down loads the first page again in place of the rows shown
		pulled.setRefreshing(false);
		NativeHost.runUntil(() -> !pulled.isRefreshing());
		assertEquals(1, texts(list, R.id.friend_name).size());

		Activity page = Robolectric.buildActivity(ManagerDetailActivity.class, new Intent().putExtra("userId", (int) asker.id)).setup().get();
		NativeHost.runUntil(() -> "吴九".equals(text(page, R.id.manager_username)));
		assertEquals("设计师", text(page, R.id.manager_user_position));
		// the friend both have, named, opens that friend's person page
		assertEquals("共同好友（1）", text(page, R.id.tv_common_friend));
		View common = ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
		assertEquals("钱七", ((TextView) common.findViewById(R.id.tv_name)).getText().toString());
		common.findViewById(R.id.iv_icon_small).performClick();
		Intent commonPage = shadowOf(page).getNextStartedActivity();
		assertEquals(ManagerDetailActivity.class.getName(), commonPage.getComponent().getClassName());
		assertEquals((int) both.id, commonPage.getIntExtra("userId", 0));
		assertEquals("接受", text(page, R.id.manager_add_friend_btn));
		page.findViewById(R.id.manager_add_friend_btn).performClick();
		NativeHost.runUntil(() -> page.findViewById(R.id.manager_send_message_btn).getVisibility() == View.VISIBLE);
		// a second accept on the new friends page still open: already friends, no request kept
		View accept = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.friend_relation);
		assertTrue(accept.isShown() && accept.isEnabled());
		accept.performClick();
		NativeHost.runUntil(() -> texts(list, R.id.friend_relation).contains("已是好友"));
		assertFalse(backend.friendRequested(me, asker));

		// back on the home screen, the hub counts again
		homeController.pause().resume();
		NativeHost.runUntil(() -> "0".equals(count("新的好友")));
		Activity friends = Robolectric.buildActivity(ContactsActivity.class, tap(R.id.rb_renmai, "一度人脉")).setup().get();
		assertEquals("2", count("一度人脉"));
		ListView friendList = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
		NativeHost.runUntil(() -> texts(friendList, R.id.friend_name).contains("吴九"));
	}

	@Test
	public void aVisitToMyPageIsCountedAndListedOnTheMineTab() {
		Backend.User me = TabHomeTest.newUser(backend);
		Backend.User visitor = TabHomeTest.logIn(backend);
		backend.setProfile(visitor, "郑十", "架构师", "星河智联");
		Activity page = Robolectric.buildActivity(ManagerDetailActivity.class, new Intent().putExtra("userId", (int) me.id)).setup().get();
		NativeHost.runUntil(() -> page.findViewById(R.id.manager_add_friend_btn).getVisibility() == View.VISIBLE);

		JobPagesTest.logIn(me);
		start();
		home.findViewById(R.id.rb_my).performClick();
		NativeHost.runUntil(() -> home.findViewById(R.id.home_mine_visitors) != null && "新访客 1".equals(text(home, R.id.home_mine_visitors)));
		home.findViewById(R.id.home_mine_visitors).performClick();
		Activity visitors = Robolectric.buildActivity(NewlyVisitorListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) visitors.findViewById(R.id.newly_visitor_list);
		NativeHost.runUntil(() -> list.getAdapter() != null && texts(list, R.id.visitor_name).contains("郑十"));
	}

	@Test
	public void theMineTabsHeaderCountsAndEntriesOpenTheirPages() {
		TabHomeTest.logIn(backend);
		start();
		home.findViewById(R.id.rb_my).performClick();
		NativeHost.runUntil(() -> home.tabHost.getCurrentFragment().getView() != null);
		View mine = home.tabHost.getCurrentFragment().getView();
		int[] entries = { R.id.home_mine_header, R.id.home_mine_fans, R.id.home_mine_feeds, R.id.home_mine_visitors,
				R.id.home_mine_resume, R.id.home_mine_viewed, R.id.home_mine_applied, R.id.home_mine_settings };
		Class<?>[] pages = { MyMediaActivity.class, MineFansActivity.class, MyFeedsActivity.class,
				NewlyVisitorListActivity.class, MyResumeActivity.class, WhoSeeMeActivity.class,
				YingpinRecordActivity.class, SettingsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(pages[i].getName(), opened.getComponent().getClassName());
			// my own feeds
			assertEquals(pages[i] == MyFeedsActivity.class, opened.getBooleanExtra("isSource", false));
		}
	}
}
