package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static com.selvolia.mishu.activity.PushScreensTest.showsAfterLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.CompanyHomePageActivity;
import com.selvolia.mishu.activity.connection.ConnectionActivity;
import com.selvolia.mishu.activity.fans.MineAttentionListHomeActivity;
import com.selvolia.mishu.activity.fans.MineFollowsActivity;
import com.selvolia.mishu.activity.fans.MineMediasActivity;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.InterestConnectionModel;
import com.selvolia.mishu.net.param.SearchConnDto;
import com.selvolia.mishu.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/**
 * The connection screens (hub, finding people, friend requests and referrals, friends by kind,
 * tags, the address book, follows), each opened as its opener or manifest entry opens it, for a
 * logged-in user, showing what the backend stand-in gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
	}

	/** Another user with a profile; with friends given, the two are friends. */
	private Backend.User person(String name, String title, String company, Backend.User... friends) {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, name, title, company);
		for (Backend.User friend : friends) {
			backend.addRecord(friend, "friends", "userId", other.id);
			backend.addRecord(other, "friends", "userId", friend.id);
		}
		return other;
	}

	private static View actionBar(Activity page, int id) {
		return ((android.support.v7.app.AppCompatActivity) page).getSupportActionBar().getCustomView().findViewById(id);
	}

	private static Intent started(Activity page, Class<?> next) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void theHubCountsFriendsAndUnansweredRequestsAndTheSuggestedShowTheirRelation() {
		String c = "柳" + user.id;
		backend.setProfile(user, "柳一", "", c);
		Backend.User friend = person("柳二", "", c, user);
		person("柳三", "", c, user);
		backend.requestFriend(friend, user);
		backend.requestFriend(person("柳四", "", c), user);
		Backend.User followed = person("柳五", "", c);
		backend.follow(followed, user);
		backend.follow(user, followed);
		PrefsUtil.putInt("user_kind", 1);
		assertTrue(showsAfterLoad(open(ConnectionActivity.class, new Intent()), "一度人脉").contains("新的好友\n1\n一度人脉\n2\n"));
		String shown = showsAfterLoad(open(ContactsActivity.class, new Intent().putExtra("from_type", 3)), "柳五");
		assertTrue(shown.contains(String.format("柳二\n%s\n已是好友\n柳三\n%<s\n已是好友\n柳四\n%<s\n接受\n柳五\n%<s\n加好友", c)));
	}

	@Test
	public void theHubListsConnectionKindsForCompanyUsersAndGuidesTheOthersToFindPeople() {
		backend.follow(person("李雷", "", ""), user);
		PrefsUtil.putInt("user_kind", 1);
		assertTrue(showsAfterLoad(open(ConnectionActivity.class, new Intent()), "新的好友").contains("一度人脉"));

		PrefsUtil.putInt("user_kind", 0);
		ConnectionActivity guide = open(ConnectionActivity.class, new Intent());
		guide.findViewById(R.id.btn).performClick();
		started(guide, AddFriendsActivity.class);
	}

	@Test
	public void searchSuggestsPeopleWhileTypingFindsThemAndKeepsTheKeyword() {
		person("柯南", "侦探", "潮汐研究所");
		SearchFriendsActivity page = open(SearchFriendsActivity.class, new Intent());
		((EditText) actionBar(page, R.id.keyword)).setText("潮汐");
		NativeHost.runUntil(() -> page.findViewById(R.id.lv_search_suggest).getVisibility() == View.VISIBLE);
		assertTrue(showsAfterLoad(page, "柯南").contains("更多人脉"));

		actionBar(page, R.id.search).performClick();
		NativeHost.runUntil(() -> page.findViewById(R.id.listview).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.lv_search_suggest).getVisibility() == View.GONE);
		assertEquals("潮汐", backend.lastRequest("/a/t/sns/search.json").fields.get("keyWord"));
		assertTrue(showsAfterLoad(page, "侦探 | 潮汐研究所").contains("柯南"));

		SearchFriendsActivity again = open(SearchFriendsActivity.class, new Intent());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_search_result).getVisibility());
		showsAfterLoad(again, "潮汐");
	}

	@Test
	public void aFriendRequestGoesOutWithTheMessageUnlessItIsTooLong() {
		Backend.User common = person("周八", "分析师", "北辰资本", user);
		Backend.User other = person("孙七", "总监", "北辰资本", common);
		AddFocusManagerActivity page = open(AddFocusManagerActivity.class, new Intent().putExtra("userId", (int) other.id));
		assertTrue(showsAfterLoad(page, "周八").contains("共同好友（1）"));

		EditText message = (EditText) page.findViewById(R.id.message);
		message.setText(new String(new char[71]).replace('\0', '好'));
		Backend.Recorded lastAdd = backend.lastRequest("/a/t/conn/add.json");
		page.findViewById(R.id.submit).performClick();
		assertEquals("字数超过限值，请修改后重新发送", ShadowToast.getTextOfLatestToast());
		assertTrue(lastAdd == backend.lastRequest("/a/t/conn/add.json"));

		message.setText("你好，我是张三");
		page.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertTrue(backend.friendRequested(user, other));
		assertEquals("你好，我是张三", backend.lastRequest("/a/t/conn/add.json").fields.get("addFriendExtInfo"));
		assertEquals(20, shadowOf(page).getResultCode());
		assertEquals(ConnectionBaseDto.RELATION_HAS_SEND_REQUEST, shadowOf(page).getResultIntent().getIntExtra("relation", -1));
	}

	@Test
	public void aReferralIsAskedOfTheIntroducerWithTheDefaultMessage() {
		Backend.User introducer = person("周八", "分析师", "北辰资本", user);
		Backend.User target = person("孙七", "总监", "北辰资本", introducer);
		AddFocusManagerYinjianActivity page = open(AddFocusManagerYinjianActivity.class, new Intent()
				.putExtra("introducerId", (int) introducer.id).putExtra("fromUserId", (int) target.id)
				.putExtra("userName", "孙七").putExtra("companyName", "北辰资本").putExtra("jobTitle", "总监"));
		page.findViewById(R.id.message).performClick();
		assertEquals("我想认识孙七（北辰资本总监），帮我引荐一下吧。", ((EditText) page.findViewById(R.id.message)).getText().toString());

		page.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(page::isFinishing);
		Backend.Recorded sent = backend.lastRequest("/a/t/sns/send-referrals.json");
		assertEquals(String.valueOf(introducer.id), sent.fields.get("introducerId"));
		assertEquals(String.valueOf(target.id), sent.fields.get("toUserId"));
		assertEquals("引荐请求已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsByKindListTheFriendsTheirCompaniesAndTheFriendsOfFriends() {
		Backend.User wang = person("王五", "销售", "云帆集团", user);
		person("赵六", "会计", "云帆集团", user);
		person("钱七", "律师", "北辰资本", wang);
		ContactsDistActivity one = open(ContactsDistActivity.class, new Intent().putExtra("from", "one"));
		String all = showsAfterLoad(one, "王五");
		assertTrue(all.contains("赵六"));
		assertFalse(all.contains("钱七"));

		((ViewPager) one.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(showsAfterLoad(one, "2人").contains("云帆集团"));
		ListView companies = (ListView) one.companyFragment.getView().findViewById(R.id.home_list);
		companies.performItemClick(companies.getChildAt(0), 0, 0);
		Intent company = started(one, ContactsActivity.class);
		assertEquals("云帆集团", company.getStringExtra("code"));
		ContactsActivity list = open(ContactsActivity.class, company);
		assertTrue(showsAfterLoad(list, "赵六").contains("王五"));
		assertEquals("0", backend.lastRequest("/a/t/conn/friend/pages.json").fields.get("enumFriendLabel"));

		ContactsDistActivity two = open(ContactsDistActivity.class, new Intent().putExtra("from", "two"));
		String second = showsAfterLoad(two, "钱七");
		assertTrue(second.contains("我的好友的朋友"));
		assertFalse(second.contains("赵六"));
	}

	@Test
	public void searchingTheFriendsOfATagPickerReturnsTheOneTapped() {
		ConnectionBaseDto wang = new ConnectionBaseDto();
		wang.userId = 7;
		wang.name = "王五";
		ConnectionBaseDto zhao = new ConnectionBaseDto();
		zhao.userId = 8;
		zhao.name = "赵六";
		FindConnActivity page = open(FindConnActivity.class, new Intent().putExtra("from", "select_team")
				.putExtra("connlist", new ArrayList<ConnectionBaseDto>(Arrays.asList(wang, zhao))));
		((EditText) actionBar(page, R.id.keyword)).setText("zhao");
		ListView list = ((com.calrero.swift.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.listview))
				.getRefreshableView();
		assertFalse(showsAfterLoad(page, "赵六").contains("王五"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(8, shadowOf(page).getResultIntent().getIntExtra("userId", -1));
	}

	@Test
	public void aConnectionIsPickedByTheInitialsOfItsName() {
		SearchConnDto zhang = new SearchConnDto();
		zhang.userId = 7;
		zhang.name = "张三";
		SearchConnDto li = new SearchConnDto();
		li.userId = 8;
		li.name = "李四";
		SelectOneConnActivity page = open(SelectOneConnActivity.class,
				new Intent().putExtra("SearchConnDtos", new ArrayList<SearchConnDto>(Arrays.asList(zhang, li))));
		((EditText) actionBar(page, R.id.keyword)).setText("zs");
		assertFalse(showsAfterLoad(page, "张三").contains("李四"));
		ListView list = ((com.calrero.swift.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.listview))
				.getRefreshableView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(7, shadowOf(page).getResultIntent().getIntExtra("userId", -1));
		assertEquals("张三", shadowOf(page).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void theFriendPickerReturnsTheFriendOfTheRowTappedInLetterOrder() {
		person("赵六", "会计", "云帆集团", user);
		person("安琪", "设计师", "云帆集团", user);
		FindFriendActivity page = open(FindFriendActivity.class, new Intent().putExtra("type", 1));
		showsAfterLoad(page, "安琪");
		ListView list = (ListView) page.findViewById(R.id.contacts_all_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("安琪", ((ConnectionBaseDto) shadowOf(page).getResultIntent().getSerializableExtra("data")).name);
	}

	@Test
	public void aNewTagTakesTheFriendsPickedAndANameOfAtMostTenCharacters() {
		Backend.User wang = person("王五", "销售", "云帆集团", user);
		SaveTeamActivity empty = open(SaveTeamActivity.class, new Intent());
		empty.findViewById(R.id.add_tv).performClick();
		CreateTeamActivity pick = open(CreateTeamActivity.class, started(empty, CreateTeamActivity.class));
		showsAfterLoad(pick, "王五");
		((ListView) pick.findViewById(R.id.listview)).getChildAt(0).performClick();
		TextView done = (TextView) actionBar(pick, R.id.tv_menu);
		assertEquals("确定(1)", done.getText().toString());
		done.performClick();

		SaveTeamActivity save = open(SaveTeamActivity.class, started(pick, SaveTeamActivity.class));
		assertTrue(showsAfterLoad(save, "王五").contains("新建标签"));
		EditText name = (EditText) save.findViewById(R.id.editview);
		name.setText("一二三四五六七八九十一");
		actionBar(save, R.id.tv_menu).performClick();
		assertEquals("标签名字最多输入10个字符", ShadowToast.getTextOfLatestToast());
		name.setText("老同事");
		actionBar(save, R.id.tv_menu).performClick();
		NativeHost.runUntil(save::isFinishing);
		assertEquals("[" + wang.id + "]", backend.lastRequest("/a/t/conn/category/create.json").fields.get("memberIds"));
	}

	@Test
	public void aTagIsRenamedLosesTheMemberDeletedAndIsDeleted() {
		Backend.User wang = person("王五", "销售", "云帆集团", user);
		Backend.User zhao = person("赵六", "会计", "云帆集团", user);
		long tag = backend.addTag(user, "同学", wang, zhao);
		Intent edit = new Intent().putExtra("from", "update").putExtra("categoryId", tag).putExtra("name", "同学");
		SaveTeamActivity page = open(SaveTeamActivity.class, edit);
		showsAfterLoad(page, "赵六");
		ListView members = (ListView) page.findViewById(R.id.listview);
		members.getChildAt(1).findViewById(R.id.friend_relation).performClick();
		((EditText) page.findViewById(R.id.editview)).setText("大学同学");
		actionBar(page, R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals(Arrays.asList(wang.id), backend.tagMembers(user, tag));
		assertEquals("[" + zhao.id + "]", backend.lastRequest("/a/t/conn/category/name-members-update.json").fields.get("delMemberIds"));

		SaveTeamActivity again = open(SaveTeamActivity.class, edit);
		again.findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(again::isFinishing);
		assertNull(backend.tagMembers(user, tag));
	}

	/** The phone's address book, as the contacts provider gives its numbers. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "韩梅梅", "138 0000-1111" });
			cursor.addRow(new Object[] { "李雷", "13900002222" });
			return cursor;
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

	@Test
	public void openingTheAddressBookShowsWhichContactsAreConnectionsAlreadyAndAddsTheOthers() {
		Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
		// the phone's two numbers have accounts: 韩梅梅 is a friend, 李雷 not yet
		Backend.User han = backend.addUser("13800001111", "pw123456");
		backend.addRecord(user, "friends", "userId", han.id);
		backend.addRecord(han, "friends", "userId", user.id);
		Backend.User li = backend.addUser("13900002222", "pw123456");
		OpenContentActivity page = open(OpenContentActivity.class, new Intent());
		page.findViewById(R.id.btn).performClick();
		Intent next = started(page, FindTxlFriendActivity.class);
		assertTrue(next.getBooleanExtra("isUpLoadContent", false));
		NativeHost.runUntil(() -> backend.lastRequest("/a/t/user/open-contact-privacy.json") != null);
		assertEquals("1", backend.profile(user).get("openContact"));

		FindTxlFriendActivity contacts = open(FindTxlFriendActivity.class, next);
		String shown = showsAfterLoad(contacts, "已是好友");
		assertTrue(shown.indexOf("韩梅梅") < shown.indexOf("已是好友") && shown.indexOf("已是好友") < shown.indexOf("李雷"));
		((View) FeedsTest.find(contacts.findViewById(R.id.listview), "李雷").getParent()).findViewById(R.id.friend_relation).performClick();
		Intent add = started(contacts, AddFriendActivity.class);
		assertEquals(li.id, add.getIntExtra("userId", 0));
		AddFriendActivity request = open(AddFriendActivity.class, add);
		((EditText) request.findViewById(R.id.message)).setText("你好，我是你的同学");
		request.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(request::isFinishing);
		shadowOf(contacts).receiveResult(add, shadowOf(request).getResultCode(), shadowOf(request).getResultIntent());
		String after = showsAfterLoad(contacts, "已申请");
		assertTrue(after.indexOf("李雷") < after.indexOf("已申请"));
	}

	@Test
	public void followsAreListedApartFromFollowedMediaWhichOfferTheMediaApplication() {
		Backend.User li = person("李雷", "工程师", "星河科技");
		Backend.User media = person("职场观察", "", "");
		backend.profile(media).put("identityKind", "2");
		backend.follow(user, li);
		backend.follow(user, media);
		assertFalse(showsAfterLoad(open(MineFollowsActivity.class, new Intent()), "李雷").contains("职场观察"));
		assertTrue(showsAfterLoad(open(MineAttentionListHomeActivity.class, new Intent()), "李雷").contains("猎媒"));

		MineMediasActivity medias = open(MineMediasActivity.class, new Intent());
		assertFalse(showsAfterLoad(medias, "职场观察").contains("李雷"));
		actionBar(medias, R.id.tv_menu).performClick();
		started(medias, VocationalMediaActivity.class);
	}

	@Test
	public void aFollowPickedGetsTheMessageOrTheChat() {
		Backend.User li = person("李雷", "工程师", "星河科技");
		backend.follow(user, li);
		SelectFansActivity page = open(SelectFansActivity.class, new Intent().putExtra("type", 4).putExtra("content", "周末聚聚"));
		RecyclerView list = (RecyclerView) page.findViewById(R.id.prv);
		NativeHost.runUntil(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		NativeHost.runUntil(page::isFinishing);
		java.util.List<com.easemob.chat.EMMessage> sent = EMChatManager.getInstance().getConversation("em" + li.id).getAllMessages();
		assertEquals("周末聚聚", ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());

		SelectFansActivity chat = open(SelectFansActivity.class, new Intent().putExtra("communicate", true));
		RecyclerView people = (RecyclerView) chat.findViewById(R.id.prv);
		NativeHost.runUntil(() -> people.getChildCount() > 0);
		people.getChildAt(0).performClick();
		assertEquals((int) li.id, started(chat, ChatActivity.class).getIntExtra("managerUserId", 0));
	}

	@Test
	public void thePeopleTheUserMayKnowAreCachedWithTheirVersion() {
		person("李四", "设计师", "星河科技");
		InterestConnectionModel.getInstance().loadData();
		NativeHost.runUntil(() -> !ActionBarHelper.getInterestVersion().isEmpty());
		assertTrue(PrefsUtil.getString(PrefsUtil.CONNECTION_CACHE, "").contains("李四"));
	}

	@Test
	public void theCompanyPageShowsHowManyFriendsWorkThere() {
		Backend.User company = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(company, "星河HR", "招聘", "星河智联");
		person("王五", "销售", "星河智联", user);
		person("赵六", "会计", "云帆集团", user);
		CompanyHomePageActivity page = open(CompanyHomePageActivity.class, new Intent().putExtra("user_id", (int) company.id));
		((ViewPager) page.findViewById(R.id.company_viewpager)).setCurrentItem(2);
		showsAfterLoad(page, "1位好友在这里");
	}
}
