package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static com.selvolia.mishu.activity.PushScreensTest.showsAfterLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The friend-finding screens, each opened as the screen that names it opens it, for a logged-in
 * user, showing what the backend stand-in gave.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendFindingTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		PrefsUtil.put(PrefsUtil.KEY_UPLOAD_CONTENT, "");
	}

	/** Another user with a profile; with a friend given, the two are friends. */
	private Backend.User person(String name, String title, String company, Backend.User... friends) {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, name, title, company);
		for (Backend.User friend : friends) {
			backend.addRecord(friend, "friends", "userId", other.id);
			backend.addRecord(other, "friends", "userId", friend.id);
		}
		return other;
	}

	@Test
	public void functionGuideOpensThePeopleTheUserMayKnow() {
		backend.setProfile(user, "张三", "产品经理", "星河科技");
		person("李四", "设计师", "星河科技");
		ContactsActivity page = open(ContactsActivity.class, new Intent().putExtra("from_type", 5));
		String shown = showsAfterLoad(page, "李四");
		assertTrue(shown.contains("可能感兴趣的人"));
		assertTrue(shown.contains("设计师 | 星河科技"));
		assertEquals("0", backend.lastRequest("/a/t/conn/may-interested-page.json").fields.get("currentPage"));
	}

	@Test
	public void companyAfterUploadOpensThePeopleWorkingThereWithTheirTags() {
		person("王五", "销售总监", "云帆集团", user);
		person("赵六", "会计", "云帆集团");
		SeeWhoIsHereActivity page = open(SeeWhoIsHereActivity.class,
				new Intent().putExtra("isUpLoadContent", true).putExtra("companyName", "云帆集团"));
		String shown = showsAfterLoad(page, "赵六");
		assertTrue(shown.contains("王五"));
		assertTrue(shown.contains("一度人脉:1人"));
		assertEquals("云帆集团", backend.lastRequest("/a/t/sns/who-can-introduce-me.json").fields.get("companyName"));
	}

	@Test
	public void profileOpensTheAddFriendPageWithTheCommonFriends() {
		Backend.User common = person("周八", "分析师", "北辰资本", user);
		Backend.User other = person("孙七", "总监", "北辰资本", common);
		AddFriendActivity page = open(AddFriendActivity.class, new Intent().putExtra("userId", (int) other.id)
				.putExtra("userName", "孙七").putExtra("makeFriendPrivacy", "0"));
		String shown = showsAfterLoad(page, "周八");
		assertTrue(shown.contains("共同好友（1）"));
	}

	@Test
	public void addFriendsSearchesPeopleByKeyword() {
		person("吴九", "架构师", "极光网络");
		AddFriendsActivity page = open(AddFriendsActivity.class, new Intent());
		View bar = page.getSupportActionBar().getCustomView();
		((EditText) bar.findViewById(R.id.keyword)).setText("极光网络");
		bar.findViewById(R.id.search).performClick();
		String shown = showsAfterLoad(page, "吴九");
		assertTrue(shown.contains("架构师 | 极光网络"));
		assertEquals("极光网络", backend.lastRequest("/a/t/sns/search.json").fields.get("keyWord"));
	}

	@Test
	public void applicationRecordsOpenTheColleaguesToConfirmTheWork() {
		backend.setProfile(user, "张三", "产品经理", "青松教育");
		person("郑十", "讲师", "青松教育");
		AddVFriActivity page = open(AddVFriActivity.class, new Intent());
		String shown = showsAfterLoad(page, "郑十");
		assertTrue(shown.contains("选择你可能认识的同事"));
	}

	@Test
	public void addFriendsOpensTheContactsOnceUploaded() {
		PrefsUtil.put(PrefsUtil.KEY_UPLOAD_CONTENT, "YES");
		Backend.Recorded before = backend.lastRequest("/a/t/sns/query-my-contact.json");
		FindTxlFriendActivity page = open(FindTxlFriendActivity.class, new Intent());
		NativeHost.runUntil(() -> backend.lastRequest("/a/t/sns/query-my-contact.json") != before);
		showsAfterLoad(page, "添加手机联系人");
	}

	@Test
	public void uploadFromAddFriendsGoesOnToTheContacts() {
		UpLoadContentActivity page = open(UpLoadContentActivity.class, new Intent().putExtra("from", "FindTxlFriendAct"));
		assertTrue(showsAfterLoad(page, "添加手机联系人").contains("上传通讯录"));
		page.findViewById(R.id.btn).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(FindTxlFriendActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isUpLoadContent", false));
		assertEquals("YES", PrefsUtil.get(PrefsUtil.KEY_UPLOAD_CONTENT, ""));
	}

	@Test
	public void profileOpensTheCommonFriends() {
		Backend.User both = person("孙二", "顾问", "海纳人力", user);
		Backend.User other = person("钱一", "招聘经理", "海纳人力", both);
		CommonFriendsActivity page = open(CommonFriendsActivity.class,
				new Intent().putExtra("userId", (int) other.id).putExtra("username", "钱一"));
		String shown = showsAfterLoad(page, "孙二");
		assertTrue(shown.contains("与钱一的共同好友"));
	}

	@Test
	public void profileMenuOpensTheSettingsWithTheFeedsHidingAsStored() {
		Backend.User other = person("李华", "经理", "远景", user);
		backend.addRecord(user, "shielded", "userId", other.id);
		ManagerDetailSettingActivity page = open(ManagerDetailSettingActivity.class, new Intent()
				.putExtra("userId", (int) other.id).putExtra("sexCode", "女").putExtra("name", "李华").putExtra("degree", 1));
		CheckBox hidden = page.findViewById(R.id.chk_btn);
		NativeHost.runUntil(hidden::isChecked);
		String shown = showsAfterLoad(page, "不看她的动态");
		assertTrue(shown.contains("删除好友"));
	}

	@Test
	public void bootAdOpensItsPage() {
		String url = backend.baseUrl() + "/ad/page.html";
		CommonWebViewActivity page = open(CommonWebViewActivity.class, new Intent().putExtra("redirectUrl", url));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}
}
