package com.selvolia.mishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selvolia.mishu.util.ActivityStack;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The pages' base: the page stack, the page event with its source page, the app-wide close broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** Two pages as the screens are: AbstractActivity subclasses with their own trace code. */
	public static class ListPage extends AbstractActivity {
		@Override
		public String getTraceCode() {
			return "P000000101";
		}
	}

	public static class DetailPage extends AbstractActivity {
		@Override
		public String getTraceCode() {
			return "P000000102";
		}
	}

	@Before
	public void reset() {
		MobclickAgent.clear();
		// pages of an earlier test that were never destroyed
		ActivityStack stack = ActivityStack.getInstance();
		while (stack.getCurrentActivity() != null) {
			stack.removeActivity(stack.getCurrentActivity());
		}
	}

	@Test
	public void secondPageEventCarriesTheFirstPageAsSourceAndDestroyPopsIt() {
		ListPage list = Robolectric.buildActivity(ListPage.class).setup().get();
		ActivityController<DetailPage> detail = Robolectric.buildActivity(DetailPage.class).setup();

		assertSame(detail.get(), ActivityStack.getInstance().getCurrentActivity());
		assertSame(list, ActivityStack.getInstance().getPreviousActivity());
		List<MobclickAgent.Event> events = MobclickAgent.getEvents();
		assertEquals(2, events.size());
		assertEquals("P000000101", events.get(0).id);
		assertEquals("", events.get(0).attributes.get("source"));
		MobclickAgent.Event page = events.get(1);
		assertEquals("P000000102", page.id);
		assertEquals("p", page.attributes.get("type"));
		assertEquals("P000000101", page.attributes.get("source"));
		assertEquals("P000000102", page.attributes.get("page"));
		assertEquals(DetailPage.class.getName(), MobclickAgent.getResumedPage());

		detail.pause().stop().destroy();
		assertSame(list, ActivityStack.getInstance().getCurrentActivity());
		// a page without a trace code sends no page event
		Robolectric.buildActivity(AbstractActivity.class).setup().destroy();
		assertEquals(2, MobclickAgent.getEvents().size());
		assertSame(list, ActivityStack.getInstance().getCurrentActivity());
	}

	@Test
	public void closeBroadcastFinishesEveryOpenPage() {
		ListPage list = Robolectric.buildActivity(ListPage.class).setup().get();
		DetailPage detail = Robolectric.buildActivity(DetailPage.class).setup().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("tag_close_app"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
		assertTrue(detail.isFinishing());
	}
}
