package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The function guide after sign-up: shown once by the home screen; each choice opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class FunctionGuideActivityTest {

	private static Intent guideAfterHome() {
		TabHomeFragmentActivity home = Robolectric.buildActivity(TabHomeFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void afterSignUpTheGuideShowsOnceAndEachChoiceOpensItsScreen() {
		NativeHost.backend();
		PrefsUtil.put(PrefsUtil.UPLOAD_CONTENT, "NO");
		assertEquals(FunctionGuideActivity.class.getName(), guideAfterHome().getComponent().getClassName());
		assertNull(guideAfterHome());

		int[] icons = { R.id.function_guid_position_icon, R.id.function_guid_connection_icon, R.id.function_guid_recruit_icon };
		String[] screens = { "JobSearchActivity", "ContactsActivity", "PublishPositionActivity" };
		for (int i = 0; i < icons.length; i++) {
			FunctionGuideActivity guide = Robolectric.buildActivity(FunctionGuideActivity.class).setup().get();
			// back does not leave the guide: only a choice does
			assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertFalse(guide.isFinishing());
			guide.findViewById(icons[i]).performClick();
			Intent opened = shadowOf(guide).getNextStartedActivity();
			assertEquals("com.selvolia.mishu.activity." + screens[i], opened.getComponent().getClassName());
			assertTrue(guide.isFinishing());
			if (i == 1) {
				assertEquals(5, opened.getIntExtra("from_type", 0));
			}
		}
	}
}
