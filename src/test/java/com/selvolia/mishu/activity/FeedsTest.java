package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.DynamicDetailActivity;
import com.selvolia.mishu.feeds.FeedsAddFriendsListActivity;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.OfflineUpLoadCache;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.model.UserCategoryDto;
import com.selvolia.mishu.widget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.sprinkles.Query;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * The feeds: a feed's page with its comments, likes and spreads (opened from the feed messages),
 * commenting and deleting one's comment, spreading, a user's feeds, commenting from a feed list and
 * publishing a post with its mood tag, audience and the people to remind.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FeedsTest {

	private Backend backend;
	private Backend.User user;
	private Backend.User other;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		backend.setProfile(user, "韩梅梅", "产品经理", "远航科技");
		// what the app's login keeps: the user's id, token and base info
		ActionBarHelper.setUserId((int) user.id);
		ActionBarHelper.setLtAuth("token");
		ActionBarHelper.setBaseInfo("{\"name\":\"韩梅梅\"}");
		other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, "李雷", "工程师", "星河智联");
	}

	static <T extends Activity> T open(Class<T> page, Intent intent) {
		return PushScreensTest.open(page, intent);
	}

	static String shows(Activity page, String text) {
		return PushScreensTest.showsAfterLoad(page, text);
	}

	/** The page a tap started, as it was asked for. */
	static Intent started(Activity from, Class<?> page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A feed's page as a message opens it. */
	private DynamicDetailActivity detail(long feedId) {
		return open(DynamicDetailActivity.class, new Intent().putExtra("feedId", String.valueOf(feedId)).putExtra("position", "-1"));
	}

	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aFeedMessageOpensTheFeedWithItsCommentsLikesAndSpreads() {
		backend.postFeed(user, "今天入职新公司");
		long feed = backend.feedIdOf("今天入职新公司");
		backend.commentOn(feed, other, "恭喜恭喜");
		backend.likeFeed(feed, other);

		MessageListActivity messages = open(MessageListActivity.class, new Intent());
		shows(messages, "恭喜恭喜");
		CustomListView list = (CustomListView) messages.findViewById(R.id.feeds_list);
		list.performItemClick(find(list, "恭喜恭喜"), list.getHeaderViewsCount(), 0);
		Intent tapped = started(messages, DynamicDetailActivity.class);

		DynamicDetailActivity page = open(DynamicDetailActivity.class, tapped);
		String shown = shows(page, "李雷");
		assertTrue(shown.contains("今天入职新公司"));
		assertTrue(shown.contains("恭喜恭喜"));
		assertTrue(shown.contains("评论1"));
		NativeHost.runUntil(() -> backend.feedReads(feed) == 1);
		// the likes tab
		page.findViewById(R.id.rl_center).performClick();
		assertTrue(shows(page, "工程师 / 星河智联").contains("赞1"));
		// read once: the list is empty now
		assertFalse(shows(open(MessageListActivity.class, new Intent()), "消息").contains("恭喜恭喜"));
	}

	@Test
	public void oneCommentsAFeedAndDeletesOnlyOnesOwnComment() {
		backend.postFeed(other, "周末去爬山");
		long feed = backend.feedIdOf("周末去爬山");
		backend.commentOn(feed, other, "一起吗");
		DynamicDetailActivity page = detail(feed);
		shows(page, "一起吗");
		View theirs = (View) find(page.getWindow().getDecorView(), "一起吗").getParent();
		assertEquals(View.GONE, theirs.findViewById(R.id.feeds_detail_delete).getVisibility());

		send(page, "算我一个");
		assertTrue(shows(page, "算我一个").contains("评论2"));
		assertEquals("算我一个", backend.lastRequest("/a/t/sns/feed/comment/save.json").fields.get("content"));

		View mine = (View) find(page.getWindow().getDecorView(), "算我一个").getParent();
		mine.findViewById(R.id.feeds_detail_delete).performClick();
		NativeHost.runUntil(() -> find(page.getWindow().getDecorView(), "算我一个") == null);
		assertTrue(shows(page, "一起吗").contains("评论1"));
	}

	@Test
	public void spreadingAFeedWithACommentPostsItAndCountsTheSpread() {
		backend.postFeed(other, "招聘前端工程师");
		long feed = backend.feedIdOf("招聘前端工程师");
		DynamicDetailActivity page = detail(feed);
		shows(page, "招聘前端工程师");
		page.findViewById(R.id.feeds_list_item_share).performClick();
		AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
		targets.getListView().performItemClick(null, 0, 0);
		ShareFeedsActivity spread = open(ShareFeedsActivity.class, started(page, ShareFeedsActivity.class));
		assertTrue(shows(spread, "李雷").contains("招聘前端工程师"));

		((EditText) spread.findViewById(R.id.share_edit_view)).setText("帮朋友扩散");
		spread.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(spread::isFinishing);
		assertTrue(backend.feedIdOf("帮朋友扩散") > 0);
		assertTrue(shows(detail(feed), "招聘前端工程师").contains("扩散1"));
	}

	@Test
	public void aUsersFeedsAndOnesOwnListTheirPostsOnly() {
		backend.postFeed(user, "我的第一条动态");
		backend.commentOn(backend.postFeed(other, "李雷的动态"), user, "恭喜恭喜");
		// from a person's page (ManagerDetailActivity): that person's feeds, with their comments
		String theirs = shows(open(MyFeedsActivity.class, new Intent().putExtra("userid", (int) other.id)
				.putExtra("username", "李雷").putExtra("isSource", false)), "恭喜恭喜");
		assertFalse(theirs.contains("我的第一条动态"));
		String mine = shows(open(MyFeedsActivity.class, new Intent().putExtra("isSource", true)), "我的第一条动态");
		assertFalse(mine.contains("李雷的动态"));
	}

	@Test
	public void aCommentFromAFeedListGoesToThatFeedAndTheBoxCloses() {
		backend.postFeed(other, "求推荐好书");
		long feed = backend.feedIdOf("求推荐好书");
		FeedsAddFriendsListActivity list = open(FeedsAddFriendsListActivity.class, new Intent().putExtra("feedIds", new int[] { (int) feed }));
		shows(list, "求推荐好书");
		((View) find(list.findViewById(R.id.feeds_listview), "求推荐好书").getParent()).findViewById(R.id.feeds_comment).performClick();
		EditText box = (EditText) list.findViewById(R.id.feed_discuss_edit);
		// the box has the focus (Robolectric keeps an activity's focus apart from its views')
		shadowOf(list).setCurrentFocus(box);
		box.setText("人类简史");
		list.findViewById(R.id.feed_send_discuss).performClick();
		NativeHost.runUntil(() -> list.findViewById(R.id.feed_discuss_layout).getVisibility() == View.GONE);
		assertEquals("", box.getText().toString());
		assertTrue(shows(detail(feed), "人类简史").contains("评论1"));
	}

	@Test
	public void aPostWithAMoodTagAndItsAudienceIsPublished() {
		backend.addTopic(other, "面试", "聊聊面试");
		PublishFeedsActivity page = open(PublishFeedsActivity.class, new Intent());
		page.findViewById(R.id.lable).performClick();
		Intent asked = started(page, ChoiceLabelActivity.class);
		ChoiceLabelActivity labels = open(ChoiceLabelActivity.class, asked);
		ListView list = (ListView) labels.findViewById(R.id.list);
		NativeHost.runUntil(() -> list.getAdapter().getCount() > 0);
		int tag = 0;
		while (!"#面试#".equals(list.getAdapter().getItem(tag))) {
			tag++;
		}
		list.performItemClick(null, tag, 0);
		shadowOf(page).receiveResult(asked, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());

		((EditText) page.findViewById(R.id.et_feed_content)).append("今天面试很顺利");
		page.findViewById(R.id.diffusion).performClick();
		assertEquals("我的人脉", ((TextView) page.findViewById(R.id.diffusion_tips)).getText().toString());
		// no network: the screen stays with the text
		NativeHost.withoutNetwork(() -> {
			page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
			NativeHost.runUntil(() -> page.getString(R.string.feeds_publish_failed).equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(page.isFinishing());
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);
		Backend.Recorded sent = backend.lastRequest("/a/t/sns/mood/save-with-img.json");
		assertEquals("今天面试很顺利", sent.fields.get("content"));
		assertEquals("1", sent.fields.get("feedScope"));
		assertTrue(backend.feedIdOf("#面试#今天面试很顺利") > 0);
	}

	@Test
	public void aPostOver140CharactersIsRefusedAndOneWithAPictureShowsItAndWaitsInTheOfflineCache() throws Exception {
		ActivityController<PublishFeedsActivity> controller = Robolectric.buildActivity(PublishFeedsActivity.class).setup();
		PublishFeedsActivity page = controller.get();
		EditText content = (EditText) page.findViewById(R.id.et_feed_content);
		content.setText(new String(new char[141]).replace('\0', '字'));
		assertEquals("-1", ((TextView) page.findViewById(R.id.tv_input_count)).getText().toString());
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertEquals(page.getString(R.string.feed_content_length_error), ShadowToast.getTextOfLatestToast());

		content.setText("周末团建");
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "team.png");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
		ArrayList<ReleaseImageItem> images = new ArrayList<ReleaseImageItem>();
		images.add(new ReleaseImageItem(0, 1, "", picture.getPath(), true, false));
		page.findViewById(R.id.image).performClick();
		controller.pause();
		shadowOf(page).receiveResult(started(page, LocalReleaseImgActivity.class), Activity.RESULT_OK, new Intent().putExtra("list", images));
		// back from the chooser, the grid shows the picture and the add cell
		controller.resume();
		GridView grid = (GridView) page.findViewById(R.id.noScrollgridview);
		NativeHost.runUntil(() -> grid.getChildCount() == 2);
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.item_grida_image);
		// Glide cross-fades from the placeholder to the picture
		NativeHost.runUntil(() -> cell.getDrawable() instanceof TransitionDrawable
				&& ((TransitionDrawable) cell.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
		View publish = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		publish.performClick();
		// a second tap while the post is being cached adds no post without its picture
		publish.performClick();
		NativeHost.runUntil(page::isFinishing);
		List<OfflineUpLoadCache> cached = new ArrayList<OfflineUpLoadCache>();
		for (OfflineUpLoadCache post : Query.all(OfflineUpLoadCache.class).get().asList()) {
			if ("周末团建".equals(post.content)) {
				cached.add(post);
			}
		}
		assertEquals(1, cached.size());
		assertTrue(cached.get(0).urlPaths.contains(picture.getPath()));
	}

	@Test
	public void theFriendsAndGroupsPickedToRemindGoBackToThePost() {
		backend.addRecord(user, "friends", "userId", other.id, "categoryId", 7);
		backend.addRecord(user, "categories", "categoryId", 7, "categoryName", "前同事");
		SelectTeamForFeedActivity page = open(SelectTeamForFeedActivity.class, new Intent());
		shows(page, "前同事(1)");
		ListView friends = (ListView) page.findViewById(R.id.listview);
		shows(page, "李雷");
		((View) find(friends, "李雷").getParent()).performClick();
		find(page.findViewById(R.id.team_layout), "前同事(1)").performClick();
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();

		Intent result = shadowOf(page).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(other.id, ((List<ConnectionBaseDto>) result.getSerializableExtra("selectConns")).get(0).userId);
		assertEquals("前同事", ((List<UserCategoryDto>) result.getSerializableExtra("categoryDtos")).get(0).categoryName);
		assertTrue(((List<?>) result.getSerializableExtra("jobTitles")).isEmpty());
	}

	/** Types the text in the comment bar and sends it. */
	static void send(DynamicDetailActivity page, String text) {
		ViewGroup bar = (ViewGroup) page.findViewById(R.id.kv_id);
		((EditText) first(bar, EditText.class)).setText(text);
		((Button) first(bar, Button.class)).performClick();
	}

	private static View first(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
