package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static com.selvolia.mishu.activity.PushScreensTest.showsAfterLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.media.OthersMediaActivity;
import com.selvolia.mishu.model.TempletBkg;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ListViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/**
 * Another user's home page and what one does on it, the editors my home page opens (each opened
 * with the intent my home page gives it) and asking colleagues to certify a work experience.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	private Backend backend;
	private Backend.User user;
	private Activity caller;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		backend.setProfile(user, "韩梅梅", "产品经理", "远航科技");
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Another user with a profile; friends of the user when asked. */
	private Backend.User person(String name, boolean friend) {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, name, "架构师", "星河智联");
		if (friend) {
			backend.addRecord(user, "friends", "userId", other.id);
			backend.addRecord(other, "friends", "userId", user.id);
		}
		return other;
	}

	/** The page the caller started, opened with the caller's intent. */
	private static <T extends Activity> T openedBy(Activity caller, Class<T> page) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return open(page, intent);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The tag view under the flow layout that shows the name. */
	private static View tag(ViewGroup tags, String name) {
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (name.equals(((TextView) tags.getChildAt(i).findViewById(R.id.item_tag_tv)).getText().toString())) {
				return tags.getChildAt(i);
			}
		}
		throw new AssertionError("no tag " + name);
	}

	/** Logs the account in again, as the log-in page does: later requests go with its session. */
	private static void logIn(Backend.User account) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", account.mobile);
		params.put("pwd", ListViewUtils.encryptPassword(account.password));
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.request("/a/n/auth/login.json", params, (Response.Listener<JSONObject>) reply::set,
				(Response.ErrorListener) error -> {
					throw new AssertionError(error);
				});
		NativeHost.runUntil(() -> reply.get() != null);
	}

	/** The colleague asks the users to certify a work experience (batch-invite); then the user is logged in again. */
	private void askToCertify(Backend.User colleague, long... ids) {
		logIn(colleague);
		HashMap<String, Object> invite = new HashMap<String, Object>();
		invite.put("inviteUserIds", java.util.Arrays.toString(ids));
		AtomicReference<JSONObject> sent = new AtomicReference<JSONObject>();
		ApiClient.request("/a/t/sns/work-exp-certify/batch-invite.json", invite, (Response.Listener<JSONObject>) sent::set,
				(Response.ErrorListener) error -> {
				});
		NativeHost.runUntil(() -> sent.get() != null);
		logIn(user);
	}

	@Test
	public void aMediaUsersPageOpensFromAListShowsTheUserAndAddsThem() {
		Backend.User other = person("李雷", false);
		backend.profile(other).put("selfIntro", "十年架构经验");
		long topic = backend.addTopic(other, "架构", "聊聊架构");
		backend.postFeed(other, "今天聊 #架构#");

		DensityUtil.openUserPage(caller, 2, other.id, 0);
		OthersMediaActivity page = openedBy(caller, OthersMediaActivity.class);
		String shown = showsAfterLoad(page, "李雷");
		assertTrue(shown.contains("架构师"));
		assertTrue(shown.contains("十年架构经验"));
		assertEquals("#架构#", text(page, R.id.topic_top));
		assertEquals("加关注", text(page, R.id.follow_text));

		page.findViewById(R.id.tv_attention).performClick();
		NativeHost.runUntil(() -> "已添加".equals(text(page, R.id.follow_text)));
		assertTrue(backend.friendRequested(user, other));

		// all the user's topics, each opening its page
		page.findViewById(R.id.media_all_topic).performClick();
		UserPublishTopicActivity topics = openedBy(page, UserPublishTopicActivity.class);
		ListView list = topics.findViewById(R.id.listview);
		NativeHost.runUntil(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(topic, shadowOf(topics).getNextStartedActivity().getLongExtra("topicId", 0));
	}

	@Test
	public void aFriendsTagsAreAgreedWhenThePageIsLeft() {
		Backend.User friend = person("王芳", true);
		Map<String, Object> tag = backend.addSkillTag(friend, "架构设计");
		Backend.User stranger = person("赵强", false);
		backend.addSkillTag(stranger, "云计算");

		// not a friend: the tag is not agreed
		ActivityController<OthersMediaActivity> strangers = Robolectric.buildActivity(OthersMediaActivity.class,
				new Intent().putExtra("userId", stranger.id)).setup();
		showsAfterLoad(strangers.get(), "云计算");
		tag(strangers.get().findViewById(R.id.manager_tag_layout), "云计算").performClick();
		assertEquals("成为好友后才能认可标签", ShadowToast.getTextOfLatestToast());

		ActivityController<OthersMediaActivity> friends = Robolectric.buildActivity(OthersMediaActivity.class,
				new Intent().putExtra("userId", friend.id)).setup();
		OthersMediaActivity page = friends.get();
		showsAfterLoad(page, "架构设计");
		View agreed = tag(page.findViewById(R.id.manager_tag_layout), "架构设计");
		agreed.performClick();
		assertEquals("1", ((TextView) agreed.findViewById(R.id.item_tag_count)).getText().toString());
		assertEquals("发消息", text(page, R.id.follow_text));
		friends.pause();
		NativeHost.runUntil(() -> Integer.valueOf(1).equals(tag.get("agreeCnt")));
	}

	@Test
	public void theIntroductionEditorSavesTheTextAndHandsItBack() {
		ActivityController<EditSummaryActivity> editor = Robolectric.buildActivity(EditSummaryActivity.class,
				new Intent(caller, EditSummaryActivity.class).putExtra("summary_edit", "旧的简介")).setup();
		EditText text = editor.get().findViewById(R.id.edit_summary);
		assertEquals("旧的简介", text.getText().toString());
		TextView save = editor.get().getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		text.setText("   ");
		assertFalse(save.isClickable());

		text.setText("专注产品设计");
		save.performClick();
		NativeHost.runUntil(() -> editor.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
		assertEquals("专注产品设计", shadowOf(editor.get()).getResultIntent().getStringExtra("summary_edit"));
		assertEquals("专注产品设计", backend.profile(user).get("selfIntro"));
	}

	@Test
	public void skillTagsMoveBetweenMineAndTheRecommendedAndAreSaved() {
		backend.addSkillTag(user, "产品规划");
		backend.addSkillTag(person("陈静", false), "数据分析");
		ActivityController<RegisterTagActivity> editor = Robolectric.buildActivity(RegisterTagActivity.class,
				new Intent(caller, RegisterTagActivity.class).putExtra("isCanAdd", true)).setup();
		RegisterTagActivity page = editor.get();
		ViewGroup mine = page.findViewById(R.id.register_tag_flowlayout);
		ViewGroup recommended = page.findViewById(R.id.register_common_tag_flowlayout);
		NativeHost.runUntil(() -> mine.getChildCount() == 2);
		tag(recommended, "数据分析").performClick();
		tag(mine, "产品规划").performClick();
		assertEquals(2, mine.getChildCount());
		tag(recommended, "产品规划");

		// the add tag asks for a new one
		mine.getChildAt(mine.getChildCount() - 1).performClick();
		page.tagEditText.setText("用户研究");
		page.tagDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(() -> mine.getChildCount() == 3);
		tag(mine, "用户研究");

		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		String saved = backend.lastRequest("/a/t/user/my-tags/save.json").fields.get("tags");
		assertTrue(saved.contains("数据分析") && saved.contains("用户研究") && !saved.contains("产品规划"));
	}

	@Test
	public void thePersonalCardShowsTheStoredCardChecksTheNameAndSaves() {
		backend.profile(user).put("dq", "050090");
		backend.profile(user).put("industryCode", "010");
		backend.profile(user).put("jobCode", "201");
		backend.profile(user).put("workStart", "201207");
		IndividualCentralityActivity page = open(IndividualCentralityActivity.class, new Intent(caller, IndividualCentralityActivity.class)
				.putExtra("userName", "韩梅梅").putExtra("userCompany", "远航科技").putExtra("userPosition", "产品经理"));
		NativeHost.runUntil(() -> "深圳".equals(text(page, R.id.myinfo_city)));
		assertEquals("互联网", text(page, R.id.myinfo_industry));
		assertEquals("产品经理", text(page, R.id.myinfo_position));
		assertEquals("2012", text(page, R.id.myinfo_jobtime));

		// the sex is picked from its list
		page.findViewById(R.id.myinfo_sex_rlayout).performClick();
		AdditionalDataSecondActivity sexes = openedBy(page, AdditionalDataSecondActivity.class);
		((ListView) sexes.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		shadowOf(page).receiveResult(new Intent(page, AdditionalDataSecondActivity.class), Activity.RESULT_OK,
				shadowOf(sexes).getResultIntent());
		assertEquals("女", text(page, R.id.myinfo_sex));

		TextView save = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		((EditText) page.findViewById(R.id.myinfo_name)).setText("Meimei");
		save.performClick();
		assertEquals("请输入2-5位汉字", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.myinfo_name)).setText("韩梅");
		save.performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("韩梅", backend.profile(user).get("name"));
		assertEquals("女", backend.profile(user).get("sex"));
	}

	@Test
	public void theCoverTemplatesShowAndAPickGoesBack() {
		MinePageTitleImgTempletActivity page = open(MinePageTitleImgTempletActivity.class, new Intent());
		GridView grid = (GridView) page.findViewById(R.id.mine_page_title_img_gridview);
		NativeHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		grid.performItemClick(null, 1, 1);
		assertTrue(page.isFinishing());
		assertEquals("bkg/t2_s.jpg", ((TempletBkg) shadowOf(page).getResultIntent().getSerializableExtra("templet")).getThumbnailUrl());
	}

	@Test
	public void aColleaguesRequestIsPendingAndIsAnsweredOnTheirPageWhereTheirTagsAreAgreed() {
		Backend.User colleague = person("周婷", false);
		backend.addRecord(colleague, "profile", "name", "周婷", "title", "架构师", "company", "星河智联");
		Map<String, Object> tag = backend.addSkillTag(colleague, "系统设计");
		askToCertify(colleague, user.id);

		WorkExpCertificationActivity pending = open(WorkExpCertificationActivity.class, new Intent());
		ListView list = pending.listView.getRefreshableView();
		showsAfterLoad(pending, "周婷");
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(pending).getNextStartedActivity();
		assertEquals(ManagerDetailActivity.class.getName(), opened.getComponent().getClassName());

		ActivityController<ManagerDetailActivity> detail = Robolectric.buildActivity(ManagerDetailActivity.class, opened).setup();
		ManagerDetailActivity page = detail.get();
		NativeHost.runUntil(() -> page.findViewById(R.id.is_old_colleague).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.auth_right).performClick();
		NativeHost.runUntil(() -> page.findViewById(R.id.is_old_colleague).getVisibility() == View.GONE);
		assertEquals("true", backend.lastRequest("/a/t/user/colleague/certification.json").fields.get("isColleague"));

		View agreed = tag(page.findViewById(R.id.manager_tag_layout), "系统设计");
		NativeHost.runUntil(() -> page.canAgreeTag);
		agreed.performClick();
		detail.pause();
		NativeHost.runUntil(() -> Integer.valueOf(1).equals(tag.get("agreeCnt")));

		// answered, the request is no longer pending
		WorkExpCertificationActivity again = open(WorkExpCertificationActivity.class, new Intent());
		showsAfterLoad(again, "暂无数据");
	}

	@Test
	public void aColleagueWhoAlsoAskedOthersIsPendingOnce() {
		Backend.User colleague = person("郑洁", false);
		askToCertify(colleague, user.id, person("陈亮", false).id);
		String shown = showsAfterLoad(open(WorkExpCertificationActivity.class, new Intent()), "郑洁");
		assertEquals(shown.indexOf("郑洁"), shown.lastIndexOf("郑洁"));
	}
}
