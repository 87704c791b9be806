package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static com.selvolia.mishu.activity.PushScreensTest.showsAfterLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.media.MyMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import backend.Backend;

/** My home page: what it shows, where its links go, and each editor it opens, saved and shown on the page. */
@RunWith(RobolectricTestRunner.class)
public class MyHomePageTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		backend.setProfile(user, "韩梅梅", "产品经理", "远航科技");
	}

	private MyMediaActivity loaded() {
		MyMediaActivity page = open(MyMediaActivity.class, new Intent());
		showsAfterLoad(page, "韩梅梅");
		return page;
	}

	/** The page the caller started, as the started intent asks, with its request code. */
	private static ShadowActivity.IntentForResult started(Activity caller, Class<?> page) {
		ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(page.getName(), next.intent.getComponent().getClassName());
		return next;
	}

	private static String startedClass(Activity caller) {
		return shadowOf(caller).getNextStartedActivity().getComponent().getClassName();
	}

	/** The editor is done: its result goes back to the page that started it. */
	private static void returns(Activity page, ShadowActivity.IntentForResult request, Activity editor) {
		NativeHost.runUntil(editor::isFinishing);
		shadowOf(page).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** The tag of that name under the flow layout, or null. */
	private static View tag(ViewGroup tags, String name) {
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (name.equals(((TextView) tags.getChildAt(i).findViewById(R.id.item_tag_tv)).getText().toString())) {
				return tags.getChildAt(i);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void myOwnCompanyCommentOpensMyPageWhichShowsMeAndLinksOn() {
		backend.profile(user).put("selfIntro", "十年产品经验");
		backend.addSkillTag(user, "产品规划");
		((List<Map<String, Object>>) backend.resume(user).get("workExps")).add(
				new java.util.HashMap<String, Object>(Map.of("company", "远航科技", "jobName", "产品经理", "start", "201207", "end", "202401")));
		Backend.User visitor = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(visitor, "李雷", "架构师", "星河智联");
		backend.visitPage(visitor, user);
		Backend.User company = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.addRecord(user, "companyComments", "commentId", 930001L, "ecompId", company.id, "userId", user.id, "userName", "韩梅梅",
				"comment", "团队氛围好", "isAnonymity", 0);

		CompanyCommentActivity comments = Robolectric.buildActivity(CompanyCommentActivity.class,
				new Intent().putExtra("ecompId", (int) company.id)).setup().get();
		NativeHost.runUntil(() -> comments.comments.size() == 1);
		ActionBarHelper.setUserId((int) user.id);
		ListView list = comments.listView.getRefreshableView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_user).performClick();
		Intent mine = shadowOf(comments).getNextStartedActivity();
		assertEquals(MyMediaActivity.class.getName(), mine.getComponent().getClassName());

		MyMediaActivity page = open(MyMediaActivity.class, mine);
		String shown = showsAfterLoad(page, "李雷");
		for (String text : new String[] { "韩梅梅", "产品经理", "远航科技", "十年产品经验", "产品规划", "201207-202401" }) {
			assertTrue(text, shown.contains(text));
		}
		assertEquals("1", ((TextView) page.findViewById(R.id.newly_visitor_count)).getText().toString());

		page.findViewById(R.id.mine_page_newly_visitor).performClick();
		assertEquals(NewlyVisitorListActivity.class.getName(), startedClass(page));
		assertEquals(View.GONE, page.findViewById(R.id.newly_visitor_count).getVisibility());
		((ViewGroup) page.findViewById(R.id.ll_newly_visitor_container)).getChildAt(0).findViewById(R.id.iv_icon_small).performClick();
		Intent visitorsPage = shadowOf(page).getNextStartedActivity();
		assertEquals(ManagerDetailActivity.class.getName(), visitorsPage.getComponent().getClassName());
		assertEquals(visitor.id, visitorsPage.getIntExtra("userId", 0));
		page.findViewById(R.id.mine_page_my_feeds).performClick();
		Intent feeds = shadowOf(page).getNextStartedActivity();
		assertEquals(MyFeedsActivity.class.getName(), feeds.getComponent().getClassName());
		assertTrue(feeds.getBooleanExtra("isSource", false));
		page.findViewById(R.id.mine_page_bkg_edit_btn).performClick();
		assertEquals(MyResumeActivity.class.getName(), startedClass(page));
		page.findViewById(R.id.iv_qr_code).performClick();
		assertEquals(QRcodeCenterActivity.class.getName(), startedClass(page));
	}

	@Test
	public void anAvatarFromTheCameraOrThePicturesIsCroppedShownAndUploaded() {
		MyMediaActivity page = loaded();
		ImageView avatar = page.findViewById(R.id.media_header_icon);

		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, shadowOf(page).getNextStartedActivityForResult().intent.getData());

		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		NativeHost.runUntil(() -> backend.profile(user).getOrDefault("photo", "").startsWith("photo/" + user.id + "-"));
	}

	@Test
	public void theIntroductionEditedIsShownOnThePage() {
		MyMediaActivity page = loaded();
		TextView intro = page.findViewById(R.id.media_summary).findViewById(R.id.expand_message);
		assertEquals("介绍一下自己，获取更多粉丝", intro.getText().toString());

		page.findViewById(R.id.media_summary_edit).performClick();
		ShadowActivity.IntentForResult request = started(page, EditSummaryActivity.class);
		assertEquals("", request.intent.getStringExtra("summary_edit"));
		EditSummaryActivity editor = open(EditSummaryActivity.class, request.intent);
		((EditText) editor.findViewById(R.id.edit_summary)).setText("专注产品设计");
		editor.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		returns(page, request, editor);
		assertEquals("专注产品设计", intro.getText().toString());
	}

	@Test
	public void skillTagsPickedInTheEditorShowOnThePageThatHadNone() {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.addSkillTag(other, "交互设计");
		MyMediaActivity page = loaded();
		assertEquals(View.GONE, page.findViewById(R.id.tags_layout).getVisibility());

		page.findViewById(R.id.page_tag_edit_btn).performClick();
		ShadowActivity.IntentForResult request = started(page, RegisterTagActivity.class);
		RegisterTagActivity editor = open(RegisterTagActivity.class, request.intent);
		ViewGroup recommended = editor.findViewById(R.id.register_common_tag_flowlayout);
		NativeHost.runUntil(() -> tag(recommended, "交互设计") != null);
		tag(recommended, "交互设计").performClick();
		editor.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		returns(page, request, editor);

		ViewGroup tags = page.findViewById(R.id.manager_tag_layout);
		NativeHost.runUntil(() -> tag(tags, "交互设计") != null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tags_layout).getVisibility());
	}

	@Test
	public void theSavedCardShowsOnThePageWithItsTagsOnce() {
		backend.addSkillTag(user, "产品规划");
		backend.profile(user).put("dq", "050090");
		backend.profile(user).put("industryCode", "010");
		backend.profile(user).put("jobCode", "201");
		backend.profile(user).put("workStart", "201207");
		MyMediaActivity page = open(MyMediaActivity.class, new Intent());
		showsAfterLoad(page, "产品规划");

		page.findViewById(R.id.media_user_edit).performClick();
		ShadowActivity.IntentForResult request = started(page, IndividualCentralityActivity.class);
		assertEquals("远航科技", request.intent.getStringExtra("userCompany"));
		IndividualCentralityActivity editor = open(IndividualCentralityActivity.class, request.intent);
		NativeHost.runUntil(() -> "2012".equals(((TextView) editor.findViewById(R.id.myinfo_jobtime)).getText().toString()));
		((EditText) editor.findViewById(R.id.myinfo_name)).setText("韩梅");
		editor.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		returns(page, request, editor);

		TextView name = page.findViewById(R.id.media_user_name);
		NativeHost.runUntil(() -> "韩梅".equals(name.getText().toString()));
		// the reload shows the tags once
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.manager_tag_layout)).getChildCount());
	}
}
