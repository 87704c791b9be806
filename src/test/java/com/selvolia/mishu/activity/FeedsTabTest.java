package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.feeds.DynamicDetailActivity;
import com.selvolia.mishu.model.OfflineUpLoadCache;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.sprinkles.Query;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.Backend;

/** The home screen's feeds tab: a row opens its feed, is commented and liked; a post with pictures is sent from the tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTabTest {

	private Backend backend;
	private Backend.User user;
	private TabHomeFragmentActivity home;

	@Before
	public void start() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		backend.setProfile(user, "韩梅梅", "产品经理", "远航科技");
		ActionBarHelper.setUserId((int) user.id);
		PrefsUtil.put("isFirstLogin", false);
		PrefsUtil.put(PrefsUtil.UPLOAD_CONTENT, "NO");
	}

	private TabHomeFragmentActivity home() {
		return home = Robolectric.buildActivity(TabHomeFragmentActivity.class).setup().get();
	}

	/** The row of the feeds tab that shows this text. */
	private View row(String text) {
		FeedsTest.shows(home, text);
		return (View) FeedsTest.find(home.findViewById(R.id.home_list), text).getParent();
	}

	@Test
	public void aRowOpensItsFeedAndIsCommentedAndLikedFromTheTab() {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, "李雷", "工程师", "星河智联");
		backend.follow(other, user);
		long feed = backend.postFeed(other, "周末去爬山");
		home();
		row("周末去爬山").performClick();
		Intent opened = FeedsTest.started(home, DynamicDetailActivity.class);
		assertEquals(String.valueOf(feed), opened.getStringExtra("feedId"));
		assertEquals("0", opened.getStringExtra("position"));

		// the row's comment control opens the tab's comment box, and the tab bar hides
		row("周末去爬山").findViewById(R.id.feeds_comment).performClick();
		EditText box = (EditText) home.findViewById(R.id.home_comment);
		assertEquals(View.GONE, home.findViewById(R.id.tab_rg_menu).getVisibility());
		box.setText("算我一个");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(FeedsTest.shows(home, "算我一个").contains("评论1"));
		assertEquals(String.valueOf(feed), backend.lastRequest("/a/t/sns/feed/comment/save.json").fields.get("feedId"));
		assertEquals(View.GONE, box.getVisibility());

		row("周末去爬山").findViewById(R.id.feeds_like).performClick();
		FeedsTest.shows(home, "赞1");
		row("周末去爬山").findViewById(R.id.feeds_like).performClick();
		FeedsTest.shows(home, "赞0");
		assertEquals(String.valueOf(feed), backend.lastRequest("/a/t/sns/feed/vote-up/cancel.json").fields.get("feedId"));

		// the feed's page deletes the comment through the tab's row
		DynamicDetailActivity page = FeedsTest.open(DynamicDetailActivity.class, opened);
		FeedsTest.shows(page, "算我一个");
		((View) FeedsTest.find(page.getWindow().getDecorView(), "算我一个").getParent())
				.findViewById(R.id.feeds_detail_delete).performClick();
		assertFalse(FeedsTest.shows(home, "评论0").contains("算我一个"));
		assertEquals(String.valueOf(feed), backend.lastRequest("/a/t/sns/feed/comment/delete.json").fields.get("feedId"));
	}

	@Test
	public void aCommentStaysOnItsRowWhenTheTabLoadsAgain() {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.follow(other, user);
		backend.postFeed(other, "周五聚餐");
		home();
		row("周五聚餐").findViewById(R.id.feeds_comment).performClick();
		EditText box = (EditText) home.findViewById(R.id.home_comment);
		box.setText("我报名");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		FeedsTest.shows(home, "评论1");
		home();
		assertTrue(FeedsTest.shows(home, "评论1").contains("韩梅梅：我报名"));
	}

	@Test
	public void aPostWithTwoPicturesIsSentFromTheTabWithBothAndShowsThere() throws Exception {
		home().findViewById(R.id.feeds_publish).performClick();
		Intent asked = FeedsTest.started(home, PublishFeedsActivity.class);
		PublishFeedsActivity page = FeedsTest.open(PublishFeedsActivity.class, asked);
		((EditText) page.findViewById(R.id.et_feed_content)).setText("周末团建");
		ArrayList<ReleaseImageItem> images = new ArrayList<ReleaseImageItem>();
		for (String name : new String[] { "team.png", "party.png" }) {
			File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
			images.add(new ReleaseImageItem(0, 1, "", picture.getPath(), true, false));
		}
		page.findViewById(R.id.image).performClick();
		shadowOf(page).receiveResult(FeedsTest.started(page, LocalReleaseImgActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("list", images));
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);

		shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
		// sent: the row now is the server's feed, with its controls, and nothing waits
		assertTrue(FeedsTest.shows(home, "赞0").contains("周末团建"));
		Backend.Recorded sent = backend.lastRequest("/a/t/sns/mood/save-with-img.json");
		assertEquals("周末团建", sent.fields.get("content"));
		assertTrue(sent.fields.get("imgs").matches("\\[\"upload/" + user.id + "-\\d+\\.jpg\",\"upload/" + user.id + "-\\d+\\.jpg\"\\]"));
		assertTrue(Query.many(OfflineUpLoadCache.class, "SELECT * FROM offline_upload WHERE userId = ?", user.id).get().asList().isEmpty());
	}
}
