package com.selvolia.mishu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.activity.Accounts;
import com.selvolia.mishu.activity.VocationalMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/**
 * The apply check of the vocational media application: a user not applying yet is taken to the
 * application (with its apply button), one whose application is under review is told so instead.
 */
@RunWith(RobolectricTestRunner.class)
public class VocationalMediaApplyCheckModelTest {

	@Test
	public void notApplyingOpensTheApplicationUnderReviewTellsSo() {
		Backend backend = NativeHost.backend();
		Backend.User user = Accounts.loggedIn("pw123456");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		VocationalMediaApplyCheckModel model = new VocationalMediaApplyCheckModel(page);

		model.handedVocationalMediaApplyCheckResult();
		NativeHost.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent apply = shadowOf(page).getNextStartedActivity();
		assertEquals(VocationalMediaActivity.class.getName(), apply.getComponent().getClassName());
		assertTrue(apply.getBooleanExtra("extra_show_apply_btn", false));

		backend.addRecord(user, "mediaApplications", "selfIntro", "十年招聘", "industryView", "看好新能源");
		model.handedVocationalMediaApplyCheckResult();
		NativeHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您提交的资料申请正在审核\n我们会尽快处理，请耐心等待", shadowOf(notice).getMessage().toString());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
