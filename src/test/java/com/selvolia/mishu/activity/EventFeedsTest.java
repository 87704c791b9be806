package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.flutter_middleware_share.WeChatApp;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.lpevent.EventDetailActivity;
import com.selvolia.mishu.activity.lpevent.EventsLiveHomeActivity;
import com.selvolia.mishu.activity.lpevent.PublishEventsActivity;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.widget.MyEditText;
import com.selvolia.mishu.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * An event's feeds, opened from the event page: posting (the organizer's go to the official tab,
 * with pictures; a follower's to the other tab), deleting one's own, sharing the live, and the
 * publish page's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFeedsTest {

	private Backend backend;
	private Backend.User user;
	private Backend.User organizer;
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		backend.setProfile(user, "小王", "", "");
		ActionBarHelper.setUserId((int) user.id);
		organizer = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(organizer, "李雷", "", "");
	}

	/** The pages left open keep the event bus's subscribers and the feeds page's event id. */
	@After
	public void close() {
		for (ActivityController<?> page : opened) {
			page.pause().stop().destroy();
		}
	}

	private <T extends Activity> T open(Class<T> page, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The event page, loaded. */
	private EventDetailActivity eventPage(Map<String, Object> event) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		EventDetailActivity.startEventDetail(caller, ((Number) event.get("activityId")).longValue());
		EventDetailActivity page = open(EventDetailActivity.class, shadowOf(caller).getNextStartedActivity());
		View section = page.findViewById(R.id.recyclerview).findViewById(R.id.ll_dynamic_layout);
		NativeHost.runUntil(() -> section.getVisibility() == View.VISIBLE);
		return page;
	}

	/** The event page, then its feeds as its feeds section opens them, loaded. */
	private EventsLiveHomeActivity feedsOf(Map<String, Object> event) {
		EventDetailActivity page = eventPage(event);
		page.findViewById(R.id.recyclerview).findViewById(R.id.ll_dynamic_layout).performClick();
		EventsLiveHomeActivity feeds = open(EventsLiveHomeActivity.class, FeedsTest.started(page, EventsLiveHomeActivity.class));
		NativeHost.runUntil(() -> feeds.findViewById(R.id.fab_view).getVisibility() == View.VISIBLE);
		return feeds;
	}

	/** The publish page the feeds page's button opened. */
	private PublishEventsActivity publishFrom(EventsLiveHomeActivity feeds) {
		feeds.findViewById(R.id.fab_view).performClick();
		return open(PublishEventsActivity.class, FeedsTest.started(feeds, PublishEventsActivity.class));
	}

	private static void post(PublishEventsActivity publish, String text) {
		((MyEditText) publish.findViewById(R.id.et_feed_content)).append(text);
		publish.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
	}

	/** The list of the tab (0 official, 1 the others'). */
	private static ListView tab(EventsLiveHomeActivity feeds, int tab) {
		for (Fragment f : feeds.getSupportFragmentManager().getFragments()) {
			if (f instanceof EventsLiveHomeActivity.OfficialEventListFragment == (tab == 0)) {
				return (ListView) f.getView().findViewById(R.id.events_feed_list);
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	/** The row as the list shows it. */
	private static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i);
	}

	private static String text(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.feeds_feed_content)).getText().toString();
	}

	private static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void theOrganizerPostsAPictureToTheOfficialFeeds() throws Exception {
		Map<String, Object> event = backend.addEvent(user, "产品发布会");
		EventsLiveHomeActivity feeds = feedsOf(event);
		PublishEventsActivity publish = publishFrom(feeds);
		publish.findViewById(R.id.events_camera).performClick();
		Intent picker = FeedsTest.started(publish, LocalReleaseImgActivity.class);
		assertEquals(9, picker.getIntExtra("count", 0));
		ArrayList<ReleaseImageItem> picked = new ArrayList<>();
		picked.add(new ReleaseImageItem(0, 1, "", picture("stage.png").getPath(), true, false));
		shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("list", picked));
		post(publish, "现场座无虚席");
		assertTrue(publish.isFinishing());

		ListView official = tab(feeds, 0);
		NativeHost.runUntil(() -> official.getAdapter().getCount() == 1 && text(official, 0).equals("现场座无虚席"));
		Backend.Recorded sent = backend.lastRequest("/a/t/sns/publish-activity-mood.json");
		assertEquals(String.valueOf(event.get("activityId")), sent.fields.get("activityId"));
		assertTrue(sent.fields.get("imgs").contains("upload/" + user.id + "-"));
		assertEquals(0, tab(feeds, 1).getAdapter().getCount());
	}

	@Test
	public void theOrganizersPostFromTheEventPageShowsAsItsLatestFeed() {
		EventDetailActivity page = eventPage(backend.addEvent(user, "新品体验日"));
		TextView left = (TextView) page.findViewById(R.id.ll_bottom).findViewById(R.id.tv_left);
		assertEquals("发布动态", left.getText().toString());
		left.performClick();
		PublishEventsActivity publish = open(PublishEventsActivity.class, FeedsTest.started(page, PublishEventsActivity.class));
		post(publish, "欢迎来体验");
		TextView latest = (TextView) page.findViewById(R.id.recyclerview).findViewById(R.id.tv_feed_content);
		NativeHost.runUntil(() -> latest.getText().toString().equals("欢迎来体验"));
	}

	@Test
	public void aFollowerPostsToTheOtherFeedsAndDeletesOnlyTheirOwn() {
		Map<String, Object> event = backend.addEvent(organizer, "行业沙龙");
		backend.addEventFeed(organizer, event.get("activityId"), "欢迎大家");
		EventsLiveHomeActivity feeds = feedsOf(event);
		ListView official = tab(feeds, 0);
		NativeHost.runUntil(() -> official.getAdapter().getCount() == 1);
		// neither following nor signed up: asked to follow first
		feeds.findViewById(R.id.fab_view).performClick();
		assertNull(shadowOf(feeds).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
		PublishEventsActivity publish = publishFrom(feeds);
		assertFalse(publish.getIntent().getBooleanExtra("publish_events_official", true));
		post(publish, "我也到了");

		ListView mine = tab(feeds, 1);
		NativeHost.runUntil(() -> mine.getAdapter().getCount() == 1 && text(mine, 0).equals("我也到了"));
		assertEquals(1, ((ViewPager) feeds.findViewById(R.id.company_viewpager)).getCurrentItem());
		// the organizer's feed is not the user's to delete
		assertFalse(row(official, 0).performLongClick());
		assertTrue(row(mine, 0).performLongClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(() -> mine.getAdapter().getCount() == 0);
		assertEquals(0, backend.feedIdOf("我也到了"));
		assertEquals(View.VISIBLE, ((ViewGroup) mine.getParent()).findViewById(R.id.events_feed_empty).getVisibility());
	}

	@Test
	public void sharingTheLiveCountsInTheEventsSpreadsAndGoesToMyFeed() throws Exception {
		WeChatApp.install();
		Map<String, Object> event = backend.addEvent(organizer, "直播夜谈");
		backend.addEventFeed(organizer, event.get("activityId"), "今晚八点开始");
		EventsLiveHomeActivity feeds = feedsOf(event);
		feeds.getSupportActionBar().getCustomView().findViewById(R.id.topic_more).performClick();
		Intent share = FeedsTest.started(feeds, WXEntryActivity.class);
		assertTrue(share.getStringExtra("url").endsWith("/live/live-feed/?activityId=" + event.get("activityId")));
		open(WXEntryActivity.class, share);
		NativeHost.runUntil(() -> "已分享到我的动态".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.feedIdOf("分享了活动直播：直播夜谈") > 0);
		assertEquals(String.valueOf(event.get("activityId")),
				backend.lastRequest("/a/t/activity/share-live-to-feed.json").fields.get("activityId"));
	}

	@Test
	public void thePublishPageTakesUpTo500CharactersAndNinePictures() throws Exception {
		PublishEventsActivity publish = open(PublishEventsActivity.class, new Intent()
				.putExtra("publish_events_name", "读书会").putExtra("publish_events", true));
		TextView send = (TextView) publish.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		assertFalse(send.isClickable());
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 501; i++) {
			longText.append('字');
		}
		post(publish, longText.toString());
		assertEquals(View.VISIBLE, publish.findViewById(R.id.words_layout).getVisibility());
		assertEquals(publish.getString(R.string.feed_content_length_error), ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());

		ArrayList<ReleaseImageItem> nine = new ArrayList<>();
		File file = picture("page.png");
		for (int i = 0; i < 9; i++) {
			nine.add(new ReleaseImageItem(0, i, "", file.getPath(), true, false));
		}
		publish.findViewById(R.id.events_camera).performClick();
		shadowOf(publish).receiveResult(FeedsTest.started(publish, LocalReleaseImgActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("list", nine));
		publish.findViewById(R.id.events_camera).performClick();
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(publish).getNextStartedActivity());
	}
}
