package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Changing the password while logged in, and the page that ends it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	private static void change(PwdChangedActivity screen, String password, String newPassword) {
		((EditText) screen.findViewById(R.id.password)).setText(password);
		((EditText) screen.findViewById(R.id.password_new)).setText(newPassword);
		screen.findViewById(R.id.change).performClick();
	}

	@Test
	public void changedPasswordIsStoredAndTheFlowEndsAtLogin() {
		Backend.User user = Accounts.loggedIn("old-pass");
		PwdChangedActivity screen = Robolectric.buildActivity(PwdChangedActivity.class).setup().get();
		assertFalse(screen.findViewById(R.id.change).isClickable());
		change(screen, "old-pass", "new-pass");
		NativeHost.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("new-pass", user.password);
		assertTrue(screen.isFinishing());

		PwdChangeSuccesedActivity done = Robolectric.buildActivity(PwdChangeSuccesedActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		done.findViewById(R.id.btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void newPasswordOutsideSixToSixteenOrWrongOldPasswordIsRefused() {
		Backend.User user = Accounts.loggedIn("old-pass");
		PwdChangedActivity screen = Robolectric.buildActivity(PwdChangedActivity.class).setup().get();
		for (String tooShortOrLong : new String[] {"12345", "12345678901234567"}) {
			change(screen, "old-pass", tooShortOrLong);
			assertEquals("请输入6-16位字母或数字组合", ShadowToast.getTextOfLatestToast());
		}
		change(screen, "wrong-pass", "new-pass");
		NativeHost.runUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("old-pass", user.password);
		assertFalse(screen.isFinishing());
	}
}
