package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.util.ListViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A forgotten password: reset with an SMS code (two screens do it) or by mail. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	private final Backend backend = NativeHost.backend();

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void resetByPhoneCodeThenLoggedInWithTheNewPassword() {
		Backend.User user = backend.addUser(Accounts.newMobile(), "old-pass");
		FindPwdPhoneActivity screen = Robolectric.buildActivity(FindPwdPhoneActivity.class).setup().get();
		View ok = screen.findViewById(R.id.ok);
		type(screen, R.id.findpwd_et_telephone, user.mobile);
		screen.findViewById(R.id.findpwd_btn_send_code).performClick();
		NativeHost.runUntil(() -> backend.smsCode(user.mobile) != null);
		assertFalse(ok.isClickable());

		type(screen, R.id.findpwd_et_validate_code, backend.smsCode(user.mobile));
		type(screen, R.id.findpwd_et_newpassword, "new-pass");
		assertTrue(ok.isClickable());
		ok.performClick();
		NativeHost.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("new-pass", user.password);
		assertEquals(ListViewUtils.encryptPassword("new-pass"), backend.lastRequest("/a/n/auth/login.json").fields.get("pwd"));
		assertEquals(TabHomeFragmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void resetByPhoneChecksNumberAndPasswordLengthAndTheServerTheCode() {
		Backend.User user = backend.addUser(Accounts.newMobile(), "old-pass");
		FindPwdPhoneActivity screen = Robolectric.buildActivity(FindPwdPhoneActivity.class).setup().get();
		type(screen, R.id.findpwd_et_validate_code, "123456");
		String[][] refusals = {
				{"", "new-pass", "手机号码不能为空"},
				{"12345", "new-pass", "你输入的是一个无效的手机号码"},
				{user.mobile, "12345", "密码长度为6 - 16位"},
				{user.mobile, "12345678901234567", "密码长度为6 - 16位"}};
		for (String[] refusal : refusals) {
			type(screen, R.id.findpwd_et_telephone, refusal[0]);
			type(screen, R.id.findpwd_et_newpassword, refusal[1]);
			screen.findViewById(R.id.ok).performClick();
			assertEquals(refusal[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(backend.requests().stream().noneMatch(r -> r.fields.containsValue(user.mobile)));

		// a code that was never sent: the server refuses the reset
		type(screen, R.id.findpwd_et_newpassword, "new-pass");
		screen.findViewById(R.id.ok).performClick();
		NativeHost.runUntil(() -> backend.lastRequest("/a/n/auth/login.json") != null
				&& user.mobile.equals(backend.lastRequest("/a/n/auth/login.json").fields.get("userLogin")));
		assertEquals("old-pass", user.password);
	}

	@Test
	public void resetWithCodeAndNewPasswordOnTheValidateScreen() {
		Backend.User user = backend.addUser(Accounts.newMobile(), "old-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidatePasswordActivity.class)
				.putExtra("FLAG_TYPE", 4097).putExtra("flag_phone", user.mobile).putExtra("flag_tip", "请验证您的手机号码");
		ValidatePasswordActivity screen = Robolectric.buildActivity(ValidatePasswordActivity.class, intent).setup().get();
		TextView commit = screen.findViewById(R.id.commit_btn);
		assertEquals("修改密码", commit.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_password_layout).getVisibility());
		assertFalse(commit.isEnabled());

		screen.findViewById(R.id.btnyz).performClick();
		NativeHost.runUntil(() -> backend.smsCode(user.mobile) != null);
		type(screen, R.id.phnoe, backend.smsCode(user.mobile));
		type(screen, R.id.password, "new-pass");
		commit.performClick();
		NativeHost.runUntil(() -> backend.lastRequest("/a/t/auth/user-login.json") != null
				&& user.mobile.equals(backend.lastRequest("/a/t/auth/user-login.json").fields.get("userLogin")));
		assertEquals("new-pass", user.password);
	}

	@Test
	public void resetByMailShowsTheAddressAndLeadsBackToLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPwdEmailActivity.class)
				.putExtra("userLogin", "li@example.com");
		FindPwdEmailActivity screen = Robolectric.buildActivity(FindPwdEmailActivity.class, intent).setup().get();
		assertEquals("li@example.com", ((TextView) screen.findViewById(R.id.findpwd_email)).getText().toString());

		screen.findViewById(R.id.ok_email).performClick();
		assertEquals("findpwd_over", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
