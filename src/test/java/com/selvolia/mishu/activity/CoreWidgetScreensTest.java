package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.company.CompanyHomePageActivity;
import com.selvolia.mishu.activity.lpevent.EventDetailActivity;
import com.selvolia.mishu.widget.FaceTextViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/**
 * The screens the core's widgets open, each opened as its caller opens it and showing what the
 * backend gave: a feed text's topic, company and event, and the vocational media application.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreWidgetScreensTest {

	private Backend backend;
	private Backend.User user;
	private Activity caller;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The page the caller's tap started, opened with the caller's intent. */
	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether a text view under root shows text. */
	private static boolean shows(View root, String text) {
		if (root instanceof TextView) {
			return ((TextView) root).getText().toString().equals(text);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTopicOfAFeedShowsTheTopicAndItsFeeds() {
		backend.setProfile(user, "韩梅梅", "", "");
		long topic = backend.addTopic(user, "求职", "聊聊找工作");
		backend.postFeed(user, "今天 #求职# 很顺利");

		Intent tapped = FaceTextViewTest.tap(FaceTextViewTest.feedText(caller, topic, 0, 0), 12);
		TopicDetailActivity page = open(TopicDetailActivity.class, tapped);
		NativeHost.runUntil(() -> !text(page.getWindow().getDecorView(), R.id.tv_topic_desc).isEmpty());
		assertEquals("聊聊找工作", text(page.getWindow().getDecorView(), R.id.tv_topic_desc));
		assertEquals("1条动态 · 1次阅读", text(page.getWindow().getDecorView(), R.id.tv_topic_counts));
		assertEquals("求职", text(page.getSupportActionBar().getCustomView(), R.id.tv_menu_title));
		assertTrue(shows(page.findViewById(R.id.lv_topic_feeds), "今天 #求职# 很顺利"));
	}

	@Test
	public void aCompanyOfAFeedShowsTheCompanyAndItsJobs() {
		Backend.User company = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(company, "星河HR", "招聘", "星河智联");
		backend.profile(company).put("companyDesc", "做智能硬件");
		backend.addJob("嵌入式工程师", "星河智联");

		Intent tapped = FaceTextViewTest.tap(FaceTextViewTest.feedText(caller, 0, company.id, 0), 19);
		CompanyHomePageActivity page = open(CompanyHomePageActivity.class, tapped);
		NativeHost.runUntil(() -> shows(page.findViewById(R.id.company_viewpager), "嵌入式工程师  ")
				&& !text(page.getWindow().getDecorView(), R.id.tv_company_name).isEmpty());
		assertEquals("星河智联", text(page.getWindow().getDecorView(), R.id.tv_company_name));
		assertTrue(shows(page.findViewById(R.id.company_viewpager), "做智能硬件"));
		assertEquals("关注", text(page.getWindow().getDecorView(), R.id.tv_comment));
	}

	@Test
	public void anEventOfAFeedShowsTheEventItsCommentsAndSignUp() {
		Backend.User organizer = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(organizer, "李雷", "", "");
		Map<String, Object> event = backend.addEvent(organizer, "行业交流会");
		event.put("content", "欢迎参加");
		long id = ((Number) event.get("activityId")).longValue();
		backend.addRecord(user, "eventComments", "commentId", id + 1000, "activityId", id, "userName", "小王", "comment", "期待");

		Intent tapped = FaceTextViewTest.tap(FaceTextViewTest.feedText(caller, 0, 0, id), 5);
		EventDetailActivity page = open(EventDetailActivity.class, tapped);
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
		NativeHost.runUntil(() -> !text(list, R.id.tv_name).isEmpty());
		assertEquals("行业交流会", text(list, R.id.tv_name));
		assertEquals("欢迎参加", text(list, R.id.tv_event_detail));
		assertEquals("主办方：李雷", text(list, R.id.tv_organisers));
		assertEquals("报名", text(page.findViewById(R.id.ll_bottom), R.id.tv_left));
		// the comments tab, below the header
		NativeHost.runUntil(() -> {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			return shows(list, "小王：期待");
		});
	}

	@Test
	public void theMediaApplicationOpensOnItsInfoAndTheApplyButtonShowsTheForm() {
		VocationalMediaActivity.launch(caller, true);
		VocationalMediaActivity page = open(VocationalMediaActivity.class, shadowOf(caller).getNextStartedActivity());
		NativeHost.runUntil(() -> shows(page.findViewById(R.id.media_apply_info_recycler), "主页带有职业媒体标识"));

		page.findViewById(R.id.media_apply_info_button).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.media_apply_layout).getVisibility());
		assertTrue(!page.findViewById(R.id.media_apply_info_commit).isEnabled());
	}
}
