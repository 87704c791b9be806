package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static com.selvolia.mishu.activity.PushScreensTest.showsAfterLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrero.flutter_middleware_share.WeChatApp;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.fans.MineFansActivity;
import com.selvolia.mishu.activity.fans.NewFansActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/**
 * The fans pages and the add-people page they open, each opened as its opener or manifest entry
 * opens it, for a logged-in user, showing what the backend stand-in gave.
 */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
	}

	/** Another user with a profile who follows the user. */
	private Backend.User fan(String name, String title, String company) {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, name, title, company);
		backend.follow(other, user);
		return other;
	}

	private static View actionBar(Activity page, int id) {
		return ((AppCompatActivity) page).getSupportActionBar().getCustomView().findViewById(id);
	}

	/** A tap, after the pause the fans page wants between two taps. */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(510);
		view.performClick();
	}

	private static Intent started(Activity page, Class<?> next) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list scrolled to the position; the row there. */
	private static View scrollTo(RecyclerView list, int position) {
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getLayoutManager().findViewByPosition(position);
	}

	private static RecyclerView list(Activity page) {
		return (RecyclerView) page.findViewById(R.id.recyclerview);
	}

	@Test
	public void newFansAreThoseNotFollowedBackUntilTheUserFollowsThem() {
		Backend.User li = fan("李雷", "工程师", "晨光传媒");
		Backend.User han = fan("韩梅梅", "设计师", "远山书局");
		backend.follow(user, han);
		NewFansActivity page = open(NewFansActivity.class, new Intent());
		String shown = showsAfterLoad(page, "李雷");
		assertTrue(shown.contains("新的朋友"));
		assertFalse(shown.contains("韩梅梅"));

		TextView follow = (TextView) page.findViewById(R.id.friend_relation);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		showsAfterLoad(page, "已关注");
		assertEquals(String.valueOf(li.id), backend.lastRequest("/a/t/user/follow-user.json").fields.get("otherId"));

		assertTrue(showsAfterLoad(open(NewFansActivity.class, new Intent()), "暂无新粉丝").contains("暂无新粉丝"));
	}

	@Test
	public void myFansAreSearchedByKeywordAndAllShownAgainOnClearOrCancel() throws InterruptedException {
		fan("李雷", "工程师", "晨光传媒");
		fan("韩梅梅", "设计师", "远山书局");
		MineFansActivity page = open(MineFansActivity.class, new Intent());
		showsAfterLoad(page, "李雷");
		EditText keyword = (EditText) actionBar(page, R.id.keyword);
		keyword.setText("远山");
		assertEquals(View.VISIBLE, actionBar(page, R.id.clear).getVisibility());
		assertEquals(View.GONE, actionBar(page, R.id.iv_plus).getVisibility());
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		NativeHost.runUntil(() -> list(page).getAdapter().getItemCount() == 3);
		assertFalse(showsAfterLoad(page, "韩梅梅").contains("李雷"));
		assertEquals("远山", backend.lastRequest("/a/t/user/fans-page.json").fields.get("kw"));

		tap(actionBar(page, R.id.clear));
		assertTrue(showsAfterLoad(page, "李雷").contains("韩梅梅"));

		keyword.setText("王五");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		showsAfterLoad(page, "没有找到相关的粉丝");

		tap(actionBar(page, R.id.search));
		assertTrue(showsAfterLoad(page, "李雷").contains("韩梅梅"));
		assertEquals("", keyword.getText().toString());
		assertEquals(View.VISIBLE, actionBar(page, R.id.iv_plus).getVisibility());
	}

	@Test
	public void myFansComeTwentyAtATimeAndARowOpensTheFansPage() {
		Backend.User oldest = fan("粉丝0", "工程师", "晨光传媒");
		for (int i = 1; i <= 20; i++) {
			fan("粉丝" + i, "工程师", "晨光传媒");
		}
		MineFansActivity page = open(MineFansActivity.class, new Intent());
		RecyclerView list = list(page);
		// the refresh header, the twenty newest fans and the load-more footer
		NativeHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 22);
		scrollTo(list, 21);
		list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		NativeHost.runUntil(() -> list.getAdapter().getItemCount() == 23);
		assertNotEquals("0", backend.lastRequest("/a/t/user/fans-page.json").fields.get("lastOrderNum"));

		View row = scrollTo(list, 21);
		assertEquals("粉丝0", ((TextView) row.findViewById(R.id.friend_name)).getText().toString());
		row.performClick();
		assertEquals((int) oldest.id, started(page, ManagerDetailActivity.class).getIntExtra("userId", 0));
	}

	@Test
	public void bothFansPagesOpenAddPeopleWithoutTheFriendsOfFriends() throws InterruptedException {
		NewFansActivity fans = open(NewFansActivity.class, new Intent());
		tap(actionBar(fans, R.id.ib_menu));
		Intent add = started(fans, AddConnectionsActivity.class);
		MineFansActivity mine = open(MineFansActivity.class, new Intent());
		tap(actionBar(mine, R.id.iv_plus));
		assertFalse(started(mine, AddConnectionsActivity.class).getBooleanExtra("FLAG_TYPE", true));

		AddConnectionsActivity page = open(AddConnectionsActivity.class, add);
		assertEquals(View.GONE, page.findViewById(R.id.ll_second).getVisibility());
		page.findViewById(R.id.ll_search_connection).performClick();
		started(page, SearchFriendsActivity.class);
		page.findViewById(R.id.ll_qr_code).performClick();
		started(page, QRcodeCenterActivity.class);
		page.findViewById(R.id.ll_scan).performClick();
		started(page, CaptureActivity.class);
	}

	@Test
	public void friendsOfFriendsOpenAsTheFriendListOrByKindAfterTheDegreeCount() {
		AddConnectionsActivity page = open(AddConnectionsActivity.class, new Intent());
		page.findViewById(R.id.ll_second).performClick();
		Intent list = started(page, ContactsActivity.class);
		assertEquals(4, list.getIntExtra("from_type", 0));
		assertEquals("two", list.getStringExtra("from"));

		AddConnectionsActivity counted = open(AddConnectionsActivity.class, new Intent().putExtra("degree_typecount", 3));
		counted.findViewById(R.id.ll_second).performClick();
		assertEquals("two", started(counted, ContactsDistActivity.class).getStringExtra("from"));
	}

	@Test
	public void theWeChatInvitationGoesToAChatWithTheUsersLink() throws Exception {
		backend.setProfile(user, "张三", "产品经理", "晨光传媒");
		AddConnectionsActivity page = open(AddConnectionsActivity.class, new Intent());
		// without WeChat the invitation cannot go
		page.findViewById(R.id.ll_wechat).performClick();
		NativeHost.runUntil(() -> "分享失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

		WeChatApp.install();
		page.findViewById(R.id.ll_wechat).performClick();
		NativeHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(WeChatApp.started().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("张三邀请你注册，一起拓展人脉", req.message.title);
		assertEquals("产品经理 | 晨光传媒", req.message.description);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("inviterId=" + user.id));
	}
}
