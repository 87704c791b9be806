package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.lpevent.EventAttentionAndSignUpListActivity;
import com.selvolia.mishu.activity.lpevent.EventDetailActivity;
import com.selvolia.mishu.activity.lpevent.EventSingleListActivity;
import com.selvolia.mishu.activity.lpevent.MineEventListHomeActivity;
import com.selvolia.mishu.activity.video.AudienceActivity;
import com.selvolia.mishu.activity.video.NEVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

/**
 * The event page's actions (sign up, follow, like, comment, the organizer's start and end) and the
 * pages it opens (sign-up and follower lists, the live room), and the lists of my events.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	private Backend backend;
	private Backend.User user;
	private Backend.User organizer;
	private Activity caller;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		backend.setProfile(user, "小王", "", "");
		ActionBarHelper.setUserId((int) user.id);
		organizer = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(organizer, "李雷", "", "");
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static long id(Map<String, Object> event) {
		return ((Number) event.get("activityId")).longValue();
	}

	private EventDetailActivity page(Map<String, Object> event) {
		EventDetailActivity.startEventDetail(caller, id(event));
		EventDetailActivity page = Robolectric.buildActivity(EventDetailActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		NativeHost.runUntil(() -> !left(page).isEmpty() || bottom(page, R.id.tv_right).getVisibility() == View.VISIBLE);
		return page;
	}

	private static RecyclerView list(Activity page) {
		return (RecyclerView) page.findViewById(R.id.recyclerview);
	}

	/** A button of the bar at the bottom. */
	private static TextView bottom(Activity page, int id) {
		return (TextView) page.findViewById(R.id.ll_bottom).findViewById(id);
	}

	private static String left(Activity page) {
		return bottom(page, R.id.tv_left).getText().toString();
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

	/** The list page the event page's count opened, with the person in it. */
	private void opensListWith(EventDetailActivity page, int count, int type, String name) {
		list(page).findViewById(count).performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(EventAttentionAndSignUpListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(type, opened.getIntExtra("flag_list_type", 0));
		EventAttentionAndSignUpListActivity people = Robolectric.buildActivity(EventAttentionAndSignUpListActivity.class, opened)
				.setup().get();
		NativeHost.runUntil(() -> shows(people.getRecyclerView(), name));
	}

	@Test
	public void signingUpPassesAndTheSignUpListShowsTheUser() {
		Map<String, Object> event = backend.addEvent(organizer, "行业交流会");
		EventDetailActivity page = page(event);
		assertEquals("报名", left(page));
		bottom(page, R.id.tv_left).performClick();
		NativeHost.runUntil(() -> left(page).equals("报名已通过（凭报名信息入场）"));
		assertFalse(bottom(page, R.id.tv_left).isEnabled());
		assertEquals(String.valueOf(id(event)), backend.lastRequest("/a/t/activity/register.json").fields.get("activityId"));
		opensListWith(page, R.id.signup_num, 1, "小王");
	}

	@Test
	public void followingAnEventWithoutSignUpShowsInItsFollowers() {
		Map<String, Object> event = backend.addEvent(organizer, "线上分享");
		event.put("canReg", false);
		EventDetailActivity page = page(event);
		assertEquals("关注活动", left(page));
		bottom(page, R.id.tv_left).performClick();
		NativeHost.runUntil(() -> left(page).equals("已关注（开始前会提醒你）"));
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
		opensListWith(page, R.id.attention_num, 2, "小王");
	}

	@Test
	public void aLikeCountsInTheLikesTabAndASecondTapTakesItBack() {
		EventDetailActivity page = page(backend.addEvent(organizer, "读书会"));
		RecyclerView list = list(page);
		list.findViewById(R.id.tv_praise).performClick();
		NativeHost.runUntil(() -> shows(list, "赞1"));
		list.findViewById(R.id.rl_center).performClick();
		NativeHost.runUntil(() -> {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			return shows(list, "小王");
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.findViewById(R.id.tv_praise).performClick();
		NativeHost.runUntil(() -> shows(list, "赞0"));
		assertEquals(String.valueOf(backend.lastRequest("/a/t/activity/detail.json").fields.get("activityId")),
				backend.lastRequest("/a/t/activity/dislike.json").fields.get("activityId"));
	}

	@Test
	public void aCommentShowsInTheCommentsTab() {
		EventDetailActivity page = page(backend.addEvent(organizer, "产品沙龙"));
		RecyclerView list = list(page);
		list.findViewById(R.id.tv_comment).performClick();
		page.getKeyBoardBar().getEt_chat().setText("期待参加");
		for (View v : page.getKeyBoardBar().getTouchables()) {
			if (v instanceof Button && "发送".equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		NativeHost.runUntil(() -> shows(list, "评论1"));
		NativeHost.runUntil(() -> {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			return shows(list, "小王：期待参加");
		});
	}

	@Test
	public void theOrganizerStartsAndEndsTheEvent() {
		Map<String, Object> event = backend.addEvent(user, "我的发布会");
		EventDetailActivity page = page(event);
		TextView right = bottom(page, R.id.tv_right);
		assertEquals("开始活动", right.getText().toString());
		right.performClick();
		NativeHost.runUntil(() -> right.getText().toString().equals("结束活动"));
		right.performClick();
		NativeHost.runUntil(() -> right.getVisibility() == View.GONE);
		assertEquals(4, event.get("status"));
	}

	@Test
	public void theLiveRoomPlaysTheLiveOnWifiAndAsksFirstOffIt() {
		Map<String, Object> event = backend.addEvent(organizer, "直播课");
		event.put("activityType", 1);
		event.put("needReg", false);
		event.put("status", 3);
		event.put("liveUrl", "http://127.0.0.1/live/1.m3u8");
		EventDetailActivity page = page(event);
		assertEquals("进入直播间", left(page));
		bottom(page, R.id.tv_left).performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(AudienceActivity.class.getName(), opened.getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		AudienceActivity room = Robolectric.buildActivity(AudienceActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("直播课", ((TextView) room.findViewById(R.id.audience_video_title)).getText().toString());
		NEVideoView video = (NEVideoView) room.findViewById(R.id.video_view);
		assertNull(shadowOf(video).getVideoPath());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/live/1.m3u8", shadowOf(video).getVideoPath());
	}

	@Test
	public void aLiveThatHasEndedSaysSoAndCloses() {
		AudienceActivity room = Robolectric.buildActivity(AudienceActivity.class, new Intent()
				.putExtra("extra_video_url", "http://127.0.0.1/live/2.m3u8").putExtra("extra_islive", true)
				.putExtra("extra_end_time", System.currentTimeMillis() - 60000)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("直播已结束", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(room.isFinishing());
	}

	@Test
	public void myEventsShowThoseTakenPartInAndFollowedAndThosePublished() {
		Map<String, Object> joined = backend.addEvent(organizer, "技术大会");
		Map<String, Object> followed = backend.addEvent(organizer, "设计周");
		backend.addEvent(user, "我的分享会");
		backend.addRecord(user, "eventRegs", "activityId", id(joined));
		backend.addRecord(user, "eventFollows", "activityId", id(followed));

		MineEventListHomeActivity mine = Robolectric.buildActivity(MineEventListHomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) mine.findViewById(R.id.ll_viewpager);
		NativeHost.runUntil(() -> shows(pager.getChildAt(0), "技术大会"));
		assertFalse(shows(pager.getChildAt(0), "设计周"));
		pager.setCurrentItem(1);
		NativeHost.runUntil(() -> shows(pager, "设计周"));

		EventSingleListActivity.start(caller, 1);
		EventSingleListActivity published = Robolectric.buildActivity(EventSingleListActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		NativeHost.runUntil(() -> shows(published.findViewById(R.id.rl_container), "我的分享会"));
		// a list of no type closes at once
		assertTrue(Robolectric.buildActivity(EventSingleListActivity.class).setup().get().isFinishing());
		assertEquals("类型错误", ShadowToast.getTextOfLatestToast());
	}
}
