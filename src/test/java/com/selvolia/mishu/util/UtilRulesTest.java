package com.selvolia.mishu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The helper rules the screens rest on: dates as shown, DES of shared texts, reply checks. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void messageDateIsShownByHowLongAgoItWas() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 5);
		assertEquals("00:05", shownDate(c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_YEAR, -1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 50);
		assertEquals("昨天 23:50", shownDate(c.getTimeInMillis()));
		c = Calendar.getInstance();
		if (c.get(Calendar.DAY_OF_YEAR) > 2) {
			c.set(Calendar.DAY_OF_YEAR, 1);
			assertEquals("01-01", shownDate(c.getTimeInMillis()));
		}
		c.set(2015, Calendar.MARCH, 7);
		assertEquals("2015-03-07", shownDate(c.getTimeInMillis()));
		// no timestamp: the date as the server sent it
		assertEquals("03-07", shownDate(0));
	}

	private static String shownDate(long timestamp) {
		Message message = new Message();
		message.setLastMsgDate(timestamp);
		message.setDate("03-07");
		return message.getDate();
	}

	@Test
	public void desRoundTripsWithTheAppKeyAndFailsWithoutAGoodOne() {
		Application app = RuntimeEnvironment.getApplication();
		setKey(app, "k3y-0f-8");
		String hex = CipherUtils.getInstance().encrypt("13800001234");
		assertTrue(hex.matches("[0-9A-F]{32}"));
		assertEquals("13800001234", DESUtil.decrypt(app, hex));
		setKey(app, "0th3r-k3y");
		assertNotEquals("13800001234", decryptOrNull(app, hex));

		setKey(app, "short");
		try {
			CipherUtils.getInstance().encrypt("13800001234");
			fail("a key under 8 bytes");
		} catch (IllegalArgumentException expected) {
		}
		setKey(app, null);
		try {
			DESUtil.decrypt(app, hex);
			fail("no key");
		} catch (IllegalStateException expected) {
		}
	}

	private static void setKey(Application app, String key) {
		Bundle metaData = new Bundle();
		metaData.putString(CipherUtils.KEY_META_DATA, key);
		app.getApplicationInfo().metaData = metaData;
	}

	private static String decryptOrNull(Application app, String hex) {
		try {
			return DESUtil.decrypt(app, hex);
		} catch (IllegalArgumentException badPadding) {
			return null;
		}
	}

	@Test
	public void replyChecksPassStatusZeroAndShowTheServersMessageOtherwise() {
		Application app = RuntimeEnvironment.getApplication();
		ApiResponse ok = new ApiResponse();
		assertTrue(DensityUtil.isSuccess(app, ok));
		assertTrue(DensityUtil.checkResult(app, ok));
		assertNull(ShadowToast.getTextOfLatestToast());

		ApiResponse refused = new ApiResponse();
		refused.status = 1;
		refused.msg = "验证码错误";
		assertFalse(DensityUtil.isSuccess(app, refused));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(DensityUtil.checkResult(app, refused));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(DensityUtil.checkResult(app, null));
	}
}
