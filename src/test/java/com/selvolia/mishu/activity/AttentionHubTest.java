package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.PushScreensTest.open;
import static com.selvolia.mishu.activity.PushScreensTest.showsAfterLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.connection.MineAttentionActivity;
import com.selvolia.mishu.activity.lpevent.MineEventListHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/**
 * The attention hub (opened by its manifest entry; nothing in the build starts it) for a logged-in
 * user: its entries and the followed companies' red dot, as the backend stand-in counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionHubTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
	}

	private static Intent tapped(Activity hub, int entry) throws InterruptedException {
		// the hub drops a tap that comes within half a second of the last one
		Thread.sleep(510);
		hub.findViewById(entry).performClick();
		return shadowOf(hub).getNextStartedActivity();
	}

	@Test
	public void entriesOpenSubscriptionsAndMyEventsOnceForAFastDoubleTap() throws InterruptedException {
		MineAttentionActivity hub = open(MineAttentionActivity.class, new Intent());
		assertTrue(showsAfterLoad(hub, "我的关注").contains("我的订阅"));
		assertEquals(SubscribeActivity.class.getName(), tapped(hub, R.id.ll_message).getComponent().getClassName());

		assertEquals(MineEventListHomeActivity.class.getName(), tapped(hub, R.id.ll_event).getComponent().getClassName());
		hub.findViewById(R.id.ll_event).performClick();
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void companyDotShowsNewlyFollowedCompaniesUntilTheirListIsSeen() throws InterruptedException {
		backend.addRecord(user, "followed", "type", "4", "name", "远航科技", "title", "互联网");
		ActivityController<MineAttentionActivity> controller = Robolectric.buildActivity(MineAttentionActivity.class).setup();
		MineAttentionActivity hub = controller.get();
		View dot = hub.findViewById(R.id.iv_company_red);
		NativeHost.runUntil(() -> dot.getVisibility() == View.VISIBLE);

		Intent list = tapped(hub, R.id.ll_company);
		assertEquals(FocusCompanyActivity.class.getName(), list.getComponent().getClassName());
		showsAfterLoad(open(FocusCompanyActivity.class, list), "远航科技");
		controller.pause().resume();
		NativeHost.runUntil(() -> dot.getVisibility() == View.GONE);
	}
}
