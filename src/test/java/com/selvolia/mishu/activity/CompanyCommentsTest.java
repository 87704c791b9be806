package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.CompanyHomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;

/** A company's comments (list, delete one's own, write one) and following the company from its page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyCommentsTest {

	private Backend backend;
	private Backend.User user;
	private Backend.User company;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		ActionBarHelper.setUserId((int) user.id);
		company = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(company, "星河HR", "招聘", "星河智联");
	}

	private void comment(Backend.User by, long id, String text) {
		backend.addRecord(by, "companyComments", "commentId", id, "ecompId", company.id, "userId", by.id, "userName",
				backend.profile(by).get("name"), "comment", text, "isAnonymity", 0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private CompanyCommentActivity open() {
		return Robolectric.buildActivity(CompanyCommentActivity.class, new Intent().putExtra("ecompId", (int) company.id))
				.setup().get();
	}

	@Test
	public void theCommentsListNewestFirstAndTheUsersOwnIsDeleted() {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, "张三", "", "");
		backend.setProfile(user, "李四", "", "");
		comment(other, 900001, "氛围不错");
		comment(user, 900002, "加班有点多");

		CompanyCommentActivity page = open();
		ListView list = page.listView.getRefreshableView();
		NativeHost.runUntil(() -> page.comments.size() == 2);
		// the rows are the user's by the kept user id, which a login reply of an earlier test may still overwrite
		ActionBarHelper.setUserId((int) user.id);
		View mine = list.getAdapter().getView(0, null, list);
		assertEquals("加班有点多", text(mine, R.id.tv_comment_content));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_comment_delete).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_comment_delete).getVisibility());

		mine.findViewById(R.id.tv_comment_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(() -> page.comments.size() == 1);
		assertEquals("900002", backend.lastRequest("/a/t/ecomp/comment/delete.json").fields.get("commentId"));
		assertEquals("氛围不错", text(list.getAdapter().getView(0, null, list), R.id.tv_comment_content));
	}

	@Test
	public void theNextPageLoadsAtTheEndOfTheList() throws ReflectiveOperationException {
		for (int i = 1; i <= 21; i++) {
			comment(user, 910000 + i, "评论" + i);
		}
		CompanyCommentActivity page = open();
		ListView list = page.listView.getRefreshableView();
		NativeHost.runUntil(() -> page.comments.size() == 20);
		// the list scrolled to its end and come to rest
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		NativeHost.runUntil(() -> page.comments.size() == 21);
		assertEquals("评论1", page.comments.get(20).comment);
	}

	@Test
	public void anAnonymousCommentIsWrittenAndShowsInTheList() {
		CompanyCommentActivity page = open();
		NativeHost.runUntil(() -> page.emptyView.getVisibility() == View.VISIBLE);
		page.getSupportActionBar().getCustomView().findViewById(R.id.ib_menu).performClick();
		Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
		CompanyCommentEditActivity edit = Robolectric.buildActivity(CompanyCommentEditActivity.class, opened).setup().get();
		TextView send = (TextView) edit.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		assertFalse(send.isEnabled());

		// more than 140 characters is refused before anything is sent
		edit.contentEdit.setText(new String(new char[141]).replace('\0', '好'));
		send.performClick();
		assertEquals("内容不能超过140字", ShadowToast.getTextOfLatestToast());
		assertNull(backend.lastRequest("/a/t/ecomp/comment/save.json"));

		edit.contentEdit.setText("面试流程很规范");
		assertEquals("7/140", edit.countView.getText().toString());
		edit.findViewById(R.id.ll_anonymous).performClick();
		send.performClick();
		NativeHost.runUntil(edit::isFinishing);
		Backend.Recorded saved = backend.lastRequest("/a/t/ecomp/comment/save.json");
		assertEquals("1", saved.fields.get("isAnonymity"));
		assertEquals("1", saved.fields.get("isToFeed"));

		shadowOf(page).receiveResult(opened, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		ListView list = page.listView.getRefreshableView();
		NativeHost.runUntil(() -> page.comments.size() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("面试流程很规范", text(row, R.id.tv_comment_content));
		assertTrue(text(row, R.id.tv_comment_user).startsWith("匿名用户"));
	}

	@Test
	public void theCompanyPageFollowsAndUnfollowsTheCompany() {
		backend.profile(company).put("blueVUserId", "hr293812982");
		CompanyHomePageActivity page = Robolectric.buildActivity(CompanyHomePageActivity.class,
				new Intent().putExtra("user_id", company.id)).setup().get();
		TextView follow = (TextView) page.findViewById(R.id.tv_comment);
		NativeHost.runUntil(follow::isEnabled);
		assertEquals(View.VISIBLE, page.findViewById(R.id.blue_company_icon).getVisibility());
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		NativeHost.runUntil(() -> follow.getText().toString().equals("已关注"));
		assertEquals(String.valueOf(company.id), backend.lastRequest("/a/t/conn/follow-e.json").fields.get("ecompId"));
		PushScreensTest.showsAfterLoad(PushScreensTest.open(FocusCompanyActivity.class, new Intent()), "星河智联");
		follow.performClick();
		NativeHost.runUntil(() -> follow.getText().toString().equals("关注"));
		assertEquals(String.valueOf(company.id), backend.lastRequest("/a/t/conn/cancel-e.json").fields.get("ecompId"));
	}
}
