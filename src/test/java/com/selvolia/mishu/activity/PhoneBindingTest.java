package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.Constant;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Verifying, binding and changing the account's phone number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
	private final Backend backend = NativeHost.backend();

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void codeSentTo(String mobile) {
		NativeHost.runUntil(() -> backend.smsCode(mobile) != null);
	}

	@Test
	public void bindANewNumberWithItsCode() {
		Backend.User user = Accounts.loggedIn("my-pass");
		String mobile = Accounts.newMobile();
		ValidateUserPhoneNumberActivity screen = Robolectric.buildActivity(ValidateUserPhoneNumberActivity.class).setup().get();
		View send = screen.findViewById(R.id.validate_btn_send_code);
		type(screen, R.id.validate_input_view, "1371234");
		assertFalse(send.hasOnClickListeners());
		type(screen, R.id.validate_input_view, mobile);
		assertTrue(send.hasOnClickListeners());
		send.performClick();
		codeSentTo(mobile);
		type(screen, R.id.validate_code_view, backend.smsCode(mobile));
		screen.findViewById(R.id.tv_validate).performClick();

		NativeHost.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(mobile, user.mobile);
		assertEquals(UpLoadContentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bindingChecksTheNumberAndTheServerTheCode() {
		Backend.User user = Accounts.loggedIn("my-pass");
		ValidateUserPhoneNumberActivity screen = Robolectric.buildActivity(ValidateUserPhoneNumberActivity.class).setup().get();
		type(screen, R.id.validate_code_view, "123456");
		String[][] refusals = {{"", "手机号码不能为空"}, {"2125550100", "美国手机号请在号码前添加国际区号001"},
				{"23712340000", "请输入正确的手机号"}};
		for (String[] refusal : refusals) {
			type(screen, R.id.validate_input_view, refusal[0]);
			screen.findViewById(R.id.tv_validate).performClick();
			assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
		}
		String mobile = Accounts.newMobile();
		type(screen, R.id.validate_input_view, mobile);
		screen.findViewById(R.id.tv_validate).performClick();
		NativeHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mobile.equals(user.mobile));
	}

	@Test
	public void verifyTheAccountsNumberWithACode() {
		Backend.User user = backend.addUser(Accounts.newMobile(), "my-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidatePasswordActivity.class)
				.putExtra("FLAG_TYPE", 4098).putExtra("flag_from", 4100).putExtra("flag_phone", user.mobile);
		ValidatePasswordActivity screen = Robolectric.buildActivity(ValidatePasswordActivity.class, intent).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.rl_password_layout).getVisibility());
		screen.findViewById(R.id.btnyz).performClick();
		NativeHost.runUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

		String code = backend.smsCode(user.mobile);
		type(screen, R.id.phnoe, code.equals("000000") ? "111111" : "000000");
		screen.findViewById(R.id.commit_btn).performClick();
		NativeHost.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(screen, R.id.phnoe, code);
		screen.findViewById(R.id.commit_btn).performClick();
		// the message over the loading dialog
		NativeHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(screen::isFinishing);
		assertEquals(Constant.RES_CODE_SUCCESS, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("flag_update", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void signInWithThePasswordAndACode() {
		Backend.User user = backend.addUser(Accounts.newMobile(), "my-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidatePasswordActivity.class)
				.putExtra("FLAG_TYPE", 4098).putExtra("flag_from", 4099).putExtra("flag_phone", user.mobile)
				.putExtra("flag_pwd", "my-pass");
		ValidatePasswordActivity screen = Robolectric.buildActivity(ValidatePasswordActivity.class, intent).setup().get();
		screen.findViewById(R.id.btnyz).performClick();
		codeSentTo(user.mobile);
		type(screen, R.id.phnoe, backend.smsCode(user.mobile));
		screen.findViewById(R.id.commit_btn).performClick();
		// the account server's login went through, so the app logs in with the session it gave
		NativeHost.runUntil(() -> backend.lastRequest("/a/t/auth/user-login.json") != null
				&& user.mobile.equals(backend.lastRequest("/a/t/auth/user-login.json").fields.get("userLogin")));
		assertEquals("my-pass", backend.lastRequest("/appc/login.json").fields.get("user_pwd"));
	}

	@Test
	public void validateScreenWithoutAccountSaysParameterError() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidatePasswordActivity.class).putExtra("FLAG_TYPE", 4098);
		ValidatePasswordActivity screen = Robolectric.buildActivity(ValidatePasswordActivity.class, intent).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void telephonePageOpensWithTheSessionCookies() {
		ActionBarHelper.setLtAuth("token-1");
		ActionBarHelper.setDefaultResumeId("R42");
		ValidateTelephoneActivity screen = Robolectric.buildActivity(ValidateTelephoneActivity.class).setup().get();
		WebView page = screen.findViewById(R.id.wv_content);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("res_id_encode=R42"));
		assertTrue(CookieManager.getInstance().getCookie("http://m.recruiter.example/user/userProfile/").contains("lt_auth=token-1"));
		assertEquals(View.GONE, screen.findViewById(R.id.send_refresh).getVisibility());

		// a link of the site stays in the page; a link elsewhere goes to the browser, away from the bridge
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.recruiter.example/resume4app/next/");
		assertEquals("http://m.recruiter.example/resume4app/next/", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/page");
		assertEquals("http://m.recruiter.example/resume4app/next/", shadowOf(page).getLastLoadedUrl());
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://elsewhere.example/page", opened.getDataString());
	}

	@Test
	public void changeTheBoundNumberWithCodeAndPassword() {
		Backend.User user = Accounts.loggedIn("my-pass");
		String old = user.mobile;
		String mobile = Accounts.newMobile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePhoneNumActivity.class).putExtra("old_num", old);
		UpdatePhoneNumActivity screen = Robolectric.buildActivity(UpdatePhoneNumActivity.class, intent).setup().get();
		assertEquals(old, ((TextView) screen.findViewById(R.id.oldnum)).getText().toString());
		TextView send = screen.findViewById(R.id.btnyz);
		assertFalse(send.isEnabled());
		type(screen, R.id.new_phone_num, "1371234");
		send.performClick();
		assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.new_phone_num, mobile);
		send.performClick();
		assertEquals("60秒后可重发请求", send.getText().toString());
		codeSentTo(mobile);
		type(screen, R.id.yanzhm, backend.smsCode(mobile));
		type(screen, R.id.password, "wrong-pass");
		screen.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(old, user.mobile);

		type(screen, R.id.password, "my-pass");
		screen.findViewById(R.id.submit).performClick();
		NativeHost.runUntil(screen::isFinishing);
		assertEquals(mobile, user.mobile);
		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
	}
}
